/*
 * Returns the SIM operator code from TelephonyManager, or an empty string when it reports null.
 */
package com.ixriza.sdk.component.toolkit;

import android.content.Context;
import android.telephony.TelephonyManager;

class CarrierName {
    static String getSimOperator(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String carrierName = telephonyManager.getSimOperator();
        return carrierName == null?"":carrierName;
    }
}
