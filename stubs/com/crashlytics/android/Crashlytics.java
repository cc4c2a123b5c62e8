/*
 * Stand-in for Fabric Crashlytics (com.crashlytics.android.Crashlytics): keeps the custom keys
 * that a crash report would carry, in memory, and logs each one set. Nothing is uploaded.
 */
package com.crashlytics.android;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Crashlytics {
    private static final Map<String, String> keys = new LinkedHashMap<>();

    public static void setString(String key, String value) {
        synchronized (keys) {
            keys.put(key, value);
        }
        Log.i("Crashlytics", "custom key " + key + " = " + value);
    }
}
