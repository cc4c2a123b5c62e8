package com.ixriza.sdk.push.base;

/**
 * A push provider: fetches the device's push token and keeps the last one.
 */
public interface IPushInstance {

    /**
     * Gets a token (the cached one when not empty, else a fresh one) and tells the listener when
     * it differs from the last one.
     */
    void refreshToken(String cachedToken, OnTokenRefreshedListener listener);

    String getToken();

    boolean isAvailable();

    interface OnTokenRefreshedListener {
        void onTokenRefreshed(String token);
    }
}
