/*
 * Checks whether the app holds a permission. The check is chosen by the device API level and the
 * app's targetSdkVersion. SdCardUtil uses it to decide whether it may write its external cache.
 */
package com.ixriza.sdk.identifier;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;

public class PermissionUtil {
    private static int checkPermission(Context context, String permission) {
        try {
            int targetSdkVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.targetSdkVersion;
            // On API 23 or higher with a target below 23, PermissionChecker also reports app-op
            // revocations that ContextCompat would not show.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (targetSdkVersion >= Build.VERSION_CODES.M) {
                    return ContextCompat.checkSelfPermission(context, permission);
                } else {
                    return PermissionChecker.checkSelfPermission(context, permission);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on devices below API 23 and whenever reading the package info threw, so the
        // plain check is the fallback in both cases.
        return ContextCompat.checkSelfPermission(context, permission);
    }

    private static boolean hasPermission(Context context, String permission) {
        if ( PackageManager.PERMISSION_GRANTED != checkPermission(context, permission) ) {
            return false;
        } else {
            return true;
        }
    }

    static boolean hasWriteExternalStoragePermission(Context context) {
        return hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
