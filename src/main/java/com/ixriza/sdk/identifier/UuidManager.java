/*
 * Keeps one UUID string per app install, stored in a preferences file and created on the first
 * getUuid call that finds none. getInstance builds the single instance with double-checked locking
 * over a volatile field, so only the first caller's context is kept.
 */
package com.ixriza.sdk.identifier;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

public class UuidManager {

    private Context context;
    private volatile String uuid;
    private static volatile UuidManager instance;
    private IdentifierPrefs prefs;

    private static final String PREF_NAME = "OMTUUID";
    private static final String KEY_UUID = "UUID";

    private UuidManager(Context context) {
        this.context = context;
        prefs = new IdentifierPrefs(this.context, PREF_NAME);
        uuid = prefs.getString(KEY_UUID);
    }

    public static UuidManager getInstance(Context context) {
        if (instance == null) {
            synchronized (UuidManager.class) {
                if (instance == null) {
                    instance = new UuidManager(context);
                }
            }
        }

        return instance;
    }

    /**
     * Reads the store again before generating, so a stored value is reused rather than replaced. A
     * new value is written back at once, so later runs return the same string.
     */
    public synchronized String getUuid() {
        if (TextUtils.isEmpty(uuid)) {
            uuid = prefs.getString(KEY_UUID);
            if (TextUtils.isEmpty(uuid)) {
                uuid = generateUuid();
                prefs.putString(KEY_UUID, uuid);
            }
        }
        return uuid;
    }

    private synchronized String generateUuid() {
        return UUID.randomUUID().toString();
    }

}
