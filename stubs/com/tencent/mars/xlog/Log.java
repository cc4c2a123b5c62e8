// Stand-in for Tencent mars xlog's Log: hands each line to the installed appender (Xlog).
package com.tencent.mars.xlog;

public class Log {
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_ERROR = 4;

    public interface LogImp {
        void log(int level, String tag, String message);

        void appenderClose();

        void appenderFlush(boolean isSync);
    }

    /**
     * This is null until setLogImp is called, so earlier lines are dropped; mars xlog's Log starts
     * with a default implementation that prints to logcat.
     */
    private static LogImp logImp;

    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    public static void i(String tag, String format, Object... args) {
        if (logImp != null) {
            logImp.log(LEVEL_INFO, tag, args.length == 0 ? format : String.format(format, args));
        }
    }

    public static void e(String tag, String message) {
        if (logImp != null) {
            logImp.log(LEVEL_ERROR, tag, message);
        }
    }

    public static void appenderClose() {
        if (logImp != null) {
            logImp.appenderClose();
        }
    }

    public static void appenderFlush(boolean isSync) {
        if (logImp != null) {
            logImp.appenderFlush(isSync);
        }
    }
}
