/*
 * Supplies the sdid for the China build synchronously on the calling thread. It is the Android id
 * upper-cased, or a random UUID when that is empty, and is persisted through the base class.
 * getSdId re-reads prefs and reloads whenever the field is empty, so it needs no waiting or locks.
 */
package com.ixriza.sdk.identifier;

import android.content.Context;
import android.text.TextUtils;

final class SettingsSdIdStore extends SdIdStore {

    private static volatile SettingsSdIdStore instance;

    private SettingsSdIdStore(Context context) {
        super(context);
    }

    static SdIdStore getInstance(Context context) {
        if(instance == null) {
            synchronized(SettingsSdIdStore.class) {
                if(instance == null) {
                    instance = new SettingsSdIdStore(context);
                }
            }
        }
        return instance;
    }

    @Override
    void loadSdId() {
        final String id = IdentifierUtil.getAndroidId(context);
        if (TextUtils.isEmpty(id)) {
            sdId = UuidManager.getInstance(context).getUuid().toUpperCase();
        } else {
            sdId = id.toUpperCase();
        }
        persistSdId();
    }

    @Override
    String getSdId() {
        if(TextUtils.isEmpty(sdId)) {
            sdId = readPrefsSdId();
            if(TextUtils.isEmpty(sdId)) {
                loadSdId();
            }
        }
        return sdId;
    }
}
