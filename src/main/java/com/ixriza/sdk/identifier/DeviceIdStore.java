/*
 * Derives two ids and keeps both in the OMTDEVICEID prefs. The auth id is a copy of the sdid,
 * taken the first time one is available. The device id is the MD5 hex of that auth id. Both are
 * read from prefs at construction and otherwise computed lazily; once stored, they no longer
 * follow later changes of the sdid.
 */
package com.ixriza.sdk.identifier;

import android.content.Context;
import android.text.TextUtils;

class DeviceIdStore {

    private static volatile DeviceIdStore instance;
    private Context context;
    private static final String PREFS_NAME = "OMTDEVICEID";
    private static final String AUTH_ID_KEY = "AUTHID";
    private static final String DEVICE_ID_KEY = "DEVICEID";
    private String authId;
    private String deviceId;
    private IdentifierPrefs prefs;

    private DeviceIdStore(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = new IdentifierPrefs(this.context, PREFS_NAME);
        this.authId = this.prefs.getString(AUTH_ID_KEY);
        this.deviceId = this.prefs.getString(DEVICE_ID_KEY);
    }

    static DeviceIdStore getInstance(Context context) {
        if(instance == null) {
            synchronized(DeviceIdStore.class) {
                if(instance == null) {
                    instance = new DeviceIdStore(context);
                }
            }
        }
        return instance;
    }

    String getAuthId() {
        if(TextUtils.isEmpty(authId)) {
            authId = prefs.getString(AUTH_ID_KEY);
            if (TextUtils.isEmpty(authId)) {
                // This read doesn't block: while the sdid is still loading it is empty, nothing is
                // saved, and the next call tries again.
                final String sdId = SdIdStore.create(context).getCachedSdId();
                if (!TextUtils.isEmpty(sdId)) {
                    authId = sdId;
                    prefs.putString(AUTH_ID_KEY, authId);
                }
            }
        }
        return authId;
    }

    String getCachedAuthId() {
        return authId;
    }

    String getDeviceId() {
        if(TextUtils.isEmpty(deviceId)) {
            deviceId = prefs.getString(DEVICE_ID_KEY);
            if(TextUtils.isEmpty(deviceId)) {
                // With no auth id yet, md5 gets null and returns an empty string. That is stored
                // and read back as empty, so a later call computes it again.
                deviceId = IdentifierUtil.md5(getAuthId());
                prefs.putString(DEVICE_ID_KEY, deviceId);
            }
        }
        return deviceId;
    }

    String getCachedDeviceId() {
        return deviceId;
    }
}
