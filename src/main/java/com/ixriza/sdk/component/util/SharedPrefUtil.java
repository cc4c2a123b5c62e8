/*
 * Wraps one private SharedPreferences file, named at construction, with string and boolean getters
 * that supply defaults and setters that write in the background.
 */
package com.ixriza.sdk.component.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 封装
 */
public class SharedPrefUtil {
    private final SharedPreferences sharedPreferences;

    public SharedPrefUtil(Context context, String prefName) {
        // MODE_PRIVATE limits the file to this app. Any instance built with the same prefName
        // reads and writes the same file.
        sharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    /**
     * @return 保存的值，不存在时为空串
     */
    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return sharedPreferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background. A following get sees
        // the new value, but a failed disk write is not reported.
        sharedPreferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        // A key that is missing reads as false.
        return sharedPreferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        sharedPreferences.edit().remove(key).apply();
    }
}
