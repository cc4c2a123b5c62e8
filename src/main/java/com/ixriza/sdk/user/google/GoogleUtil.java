package com.ixriza.sdk.user.google;

import android.app.Activity;

/**
 * Google Play services helpers.
 */
public class GoogleUtil {
    public static final String VERSION = "games-v1";

    /**
     * Google sign-in needs a running activity.
     */
    public static boolean isGoogleAvailable(Activity activity) {
        return activity != null && !activity.isFinishing();
    }
}
