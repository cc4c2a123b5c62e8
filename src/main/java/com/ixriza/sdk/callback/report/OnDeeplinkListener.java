package com.ixriza.sdk.callback.report;

/**
 * Hears the deeplink the attribution platform hands the app.
 */
public interface OnDeeplinkListener {

    void onDeeplink(String deeplink);
}
