/*
 * Stand-in for Google Play services' AdvertisingIdClient
 * (com.google.android.gms.ads.identifier). It answers as a device without Google Play services
 * does: the advertising id cannot be had, and asking for it fails.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;

public class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        throw new IOException("Google Play services is not available on this device");
    }

    public static final class Info {
        private final String id;

        public Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
