package com.ixriza.sdk.user.google;

/**
 * Told the game when Google sign-in is in place (before the achievements screen opens).
 */
public interface OnGoogleLoginListener {
    void onLoginSuccess();
}
