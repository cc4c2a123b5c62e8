/*
 * Reads connection and SIM operator details from system services and returns them as plain
 * strings. getNetworkType maps the active network to a coarse class: WIFI, a 2G/3G/4G group by
 * subtype, MOBILE for other subtypes, or NONE when nothing is connected or the lookup throws. The
 * carrier methods return an empty string instead of null when the telephony service or the SIM
 * value is missing.
 */
package com.ixriza.sdk.component.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络与运营商信息工具
 */
public class NetworkUtil {
    /**
     * @return WIFI、2G、3G、4G、MOBILE、NONE 之一
     */
    @SuppressWarnings("deprecation")
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing connectivity service is treated the same as having no active network.
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // A network that exists but is not connected yet, for example one still connecting,
            // counts as NONE.
            if (info == null || !info.isConnected()) {
                return "NONE";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            }
            // Every connected non-Wi-Fi network reaches this switch, and any subtype without a
            // case below falls to MOBILE.
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4G";
                // Subtypes newer than LTE, or unknown ones, land here instead of in a named
                // generation.
                default:
                    return "MOBILE";
            }
        } catch (Exception e) {
            // Any exception is logged and reported as NONE, for example a SecurityException when
            // the network-state permission is missing.
            LogUtil.e("getNetworkType failed: " + e);
            return "NONE";
        }
    }

    /**
     * @return SIM 卡运营商 MCC+MNC，无时为空串
     */
    public static String getCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSimOperator gives the MCC followed by the MNC, for example MCC 460 and MNC 00 give
        // "46000".
        String operator = tm == null ? null : tm.getSimOperator();
        return operator == null ? "" : operator;
    }

    /**
     * @return SIM 卡运营商名称，无时为空串
     */
    public static String getCarrierName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getSimOperatorName();
        return name == null ? "" : name;
    }
}
