/*
 * Reports whether the device is on a connected Wi-Fi network, using the context held by
 * IxriZaLogger. A missing connectivity service, no active network or a non-Wi-Fi network all give
 * false, and any exception along the way is logged through Utils.loge and also gives false.
 */
package com.ixriza.sdk.component.logger.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixriza.sdk.component.logger.IxriZaLogger;

public class NetworkUtils {

    /**
     * @return true when the active network is a connected Wi-Fi
     */
    public static boolean getWifiEnabled() {
        try {
            ConnectivityManager cm = (ConnectivityManager) IxriZaLogger.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (Exception e) {
            Utils.loge("getWifiEnabled: " + e);
            return false;
        }
    }
}
