package com.ixriza.sdk.component.toolkit;

import android.content.Context;

import com.ixriza.sdk.component.toolkit.callback.ScreenshotListener;

/**
 * Static entry point that delegates to package-private helpers.
 */
public class OMTToolKit {

    /**
     * @return Get os name.
     */
    public static String getOs() {
        return DeviceInfo.getOs();
    }

    /**
     * @return Get os version.
     */
    public static String getOsVersion() {
        return DeviceInfo.getOsVersion();
    }

    /**
     * @return Get device model.
     */
    public static String getDeviceModel() {
        return DeviceInfo.getDeviceModel();
    }

    /**
     * @return Get language info.
     */
    public static String getDeviceLanguage() {
        return LanguageInfo.getDeviceLanguage();
    }

    /**
     * go to google play
     */
    public static void goToGooglePlay(Context context, String storePackage) {
        // Opens the store entry for this app's own package name.
        DeviceInfo.goToGooglePlay(context, context.getPackageName(), storePackage);
    }

    /**
     * @return Get carrier name.
     */
    public static String getCarrierName(Context context) {
        // Returns the SIM operator code (MCC+MNC), not a display name, or "" when it is null.
        return CarrierName.getSimOperator(context);
    }

    /**
     * enable screen shot monitor.
     */
    public static void enableScreenshotMonitor(Context context,ScreenshotListener listener) {
        // Each call creates a new observer thread and observers, so pair it with
        // disableScreenshotMonitor.
        ScreenshotMonitor.getInstance().start(context,listener);
    }

    /**
     * disable screen shot monitor.
     */
    public static void disableScreenshotMonitor() {
        ScreenshotMonitor.getInstance().stop();
    }
}
