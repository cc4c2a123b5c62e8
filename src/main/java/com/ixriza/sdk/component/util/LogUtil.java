/*
 * Writes SDK log lines to Android's Log under one shared tag and drops any line below the level
 * set through setLogLevel. The level is a single static value, so it applies to every caller at
 * once.
 */
package com.ixriza.sdk.component.util;

import android.util.Log;

/**
 * SDK日志输出，按日志等级过滤
 */
public class LogUtil {
    private static final String TAG = "IxriZaSDK";
    /**
     * Defaults to VERBOSE, so every level prints until setLogLevel raises it. For example, level
     * WARN drops d but keeps w and e.
     */
    private static int logLevel = Log.VERBOSE;

    public static void setLogLevel(@IxriZaLogLevel int level) {
        logLevel = level;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (logLevel <= Log.DEBUG) {
            // String.valueOf turns a null message into the text "null" before it reaches Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        if (logLevel <= Log.WARN) {
            Log.w(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (logLevel <= Log.ERROR) {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
