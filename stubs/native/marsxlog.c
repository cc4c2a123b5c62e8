/* Stand-in for Tencent mars' libmarsxlog.so, which the game activity loads: the Java stand-in
 * com.tencent.mars.xlog.Xlog writes the log itself, so this library holds nothing. */
