package com.ixriza.sdk.user.google;

/**
 * Result of binding the logged-in account to Google.
 */
public interface OnGoogleBindListener {
    void onBindSuccess();

    void onBindFailed();
}
