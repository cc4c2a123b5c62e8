package com.ixriza.sdk.user.facebook;

/**
 * Result of a Facebook login.
 */
public interface OnFacebookLoginListener {
    void onLoginSuccess(String accessToken);

    void onLoginCancel();

    void onLoginError();
}
