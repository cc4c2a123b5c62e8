/*
 * Package-private toolkit helpers: three forward to DeviceUtil, and one opens an app's store page
 * with a web fallback.
 */
package com.ixriza.sdk.component.toolkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixriza.sdk.component.util.DeviceUtil;

class DeviceInfo {

    static String getOs() {
        return DeviceUtil.getOS();
    }

    static String getOsVersion() {
        return DeviceUtil.getOSVersion();
    }

    static String getDeviceModel() {
        return DeviceUtil.getDeviceModel();
    }

    /**
     * Opens appPackage's page in the store app storePackage, or on the store's web site when that
     * app is not installed.
     */
    static void goToGooglePlay(Context context, String appPackage, String storePackage) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage));
        intent.setPackage(storePackage);
        // When no activity in that store app handles the market link, the web page is opened
        // instead by whichever app claims it.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackage));
        }
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context requires a new task, otherwise
            // startActivity throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
