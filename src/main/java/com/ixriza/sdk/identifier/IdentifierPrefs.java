/*
 * Wraps one private SharedPreferences file, chosen by name when constructed, and reads and writes
 * string values through that single handle.
 */
package com.ixriza.sdk.identifier;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values of one private SharedPreferences file of the identifier stores.
 */
class IdentifierPrefs {

    private final SharedPreferences prefs;

    IdentifierPrefs(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    String getString(String key) {
        return getString(key, null);
    }

    String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    void putString(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so
        // the caller never learns of a failed write.
        prefs.edit().putString(key, value).apply();
    }
}
