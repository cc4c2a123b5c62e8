/*
 * Enumerates the analytics data platforms a report can target, each with a display name and a
 * numeric index, and maps a platform name back to its constant.
 */
package com.ixriza.sdk.callback.report.bean;

import android.text.TextUtils;

public enum IxriZaDataPlatform {
    IXRIZA("IxriZa",0),
    ADJUST("Adjust", 1),
    FACEBOOK("Facebook", 2),
    FIREBASE("Firebase", 3),
    TOUTIAO("TTTracker", 4),
    UNKNOWN("UNKNOWN", 100);

    private final String name;
    private final int index;

    IxriZaDataPlatform(String name, int index) {
        this.name = name;
        this.index = index;
    }

    /**
     * Matching is exact and case-sensitive against each constant's name; TextUtils.equals accepts
     * null, so null, "facebook" or any unlisted name yields UNKNOWN.
     */
    public static IxriZaDataPlatform getIxriZaDataPlatform(String dataPlatformName) {
        if (TextUtils.equals(dataPlatformName, IXRIZA.name)) {
            return IXRIZA;
        }
        if (TextUtils.equals(dataPlatformName, ADJUST.name)) {
            return ADJUST;
        }
        if (TextUtils.equals(dataPlatformName, FACEBOOK.name)) {
            return FACEBOOK;
        }
        if (TextUtils.equals(dataPlatformName, FIREBASE.name)) {
            return FIREBASE;
        }
        if (TextUtils.equals(dataPlatformName, TOUTIAO.name)) {
            return TOUTIAO;
        }
        return UNKNOWN;
    }
}
