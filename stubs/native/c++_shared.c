/* Stand-in for the NDK's libc++_shared.so, which the game activity loads first: the C++ runtime
 * the engine's libraries link against. The stand-in libraries are plain C, so it holds nothing. */
