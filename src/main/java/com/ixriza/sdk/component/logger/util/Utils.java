/*
 * Error and info logging under one fixed tag; String.valueOf turns a null message into the text
 * "null".
 */
package com.ixriza.sdk.component.logger.util;

import android.util.Log;

public class Utils {

    private static final String TAG = "IxriZaLogger";

    public static void loge(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logi(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
