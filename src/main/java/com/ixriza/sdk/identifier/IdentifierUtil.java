/*
 * Static helpers for the identifier code: a main-thread test, permission checks, MD5 hex hashing
 * and readers for several device identifiers. The main-thread test guards the blocking lookups in
 * the other classes. md5 turns ids and package names into fixed 32-character strings.
 */
package com.ixriza.sdk.identifier;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.RequiresPermission;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;

class IdentifierUtil {
    static boolean isMainThread() {
        // A thread without a looper has a null myLooper(), so it counts as not the main thread.
        return (Looper.myLooper() == Looper.getMainLooper());
    }

    static boolean hasPhoneStatePermission(Context context) {
        try {
            int targetSdkVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).applicationInfo.targetSdkVersion;
            int result;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Apps targeting API 23 or higher use the runtime permission result. Older-target
                // apps on newer devices go through PermissionChecker, which also reports a
                // permission the user revoked through app ops.
                if (targetSdkVersion >= Build.VERSION_CODES.M) {
                    result = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
                } else {
                    result = PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
                }
            } else {
                result = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
            }
            if ( PackageManager.PERMISSION_GRANTED != result ) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            // A failed package lookup or permission check is logged and gives false.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the string's default-charset bytes. Any
     * exception, including one from a null argument, gives an empty string.
     */
    static String md5(String origin) {
        char hexDigits[] = {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
        try {
            char str[] = null;
            byte buffer[] = origin.getBytes();
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(buffer);
            byte[] md = mdTemp.digest();
            int j = md.length;
            str = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte b = md[i];
                // b is sign-extended to int, but masking after the shift still yields the high
                // nibble. For byte 0xA3 (-93), 0xFFFFFFA3 >>> 4 & 0xf is 0xa and 0xA3 & 0xf is
                // 0x3, so "a3" is written.
                str[k++] = hexDigits[b >>> 4 & 0xf];
                str[k++] = hexDigits[b & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    static String getDeviceId(Context context) {
        // Without READ_PHONE_STATE this returns an empty string instead of calling
        // TelephonyManager.
        if (hasPhoneStatePermission(context)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getDeviceId();
        }
        return "";
    }

    @RequiresPermission(Manifest.permission.ACCESS_WIFI_STATE)
    static String getMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifi.getConnectionInfo().getMacAddress();
    }

    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    static String getSerialNumber(Context context) {
        // From API 28 the serial comes from Build.getSerial(), which needs the phone-state
        // permission, so without it the fixed text "unknown" is returned. Older versions read the
        // Build.SERIAL field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (hasPhoneStatePermission(context)) {
                return Build.getSerial();
            } else {
                return "unknown";
            }
        } else {
            return Build.SERIAL;
        }

    }

    static String getAndroidId(Context context) {
        // The Settings.Secure ANDROID_ID, which the China build uses as its sdid and ifid source.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
