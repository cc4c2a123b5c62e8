/*
 * Exposes device queries and store, clipboard, crash-report and notification actions to Unity as
 * u3d_ methods that each return an Object. The return is usually a value or null. Nearly every
 * method uses the shared OneMTSDKUnityBridge.activity as its Context, so calls depend on that
 * field having been set by the host activity. Most methods wrap their work in try/catch, log the
 * exception message through LogUtil and return null. A null result can therefore mean either that
 * there is no value or that the call failed.
 */
package com.ixriza.sdk.unity.bridge;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.StatFs;

import com.crashlytics.android.Crashlytics;
import com.lahm.library.EasyProtectorLib;
import com.ixriza.sdk.component.toolkit.OMTToolKit;
import com.ixriza.sdk.component.util.LogUtil;

import java.util.Locale;

import org.json.JSONObject;

public class IxriZaToolKitBridge {


    /**
     * Reads "key" and "value" from the JSON and sets them as a Crashlytics custom string. A
     * missing field throws JSONException, which is logged, and the result is null in every case.
     */
    public Object u3d_setCrashlyticsParameter(JSONObject jsonObject) {
        try {
            Crashlytics.setString(jsonObject.getString("key"),jsonObject.getString("value"));
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        return null;
    }

    /**
     * Every bridge call reads OneMTSDKUnityBridge.activity, which IxriZaUnityActivity.onCreate
     * assigns. Returns null if the emulator check throws.
     */
    public Object u3d_checkSimulateMachine() {
        try {
            return EasyProtectorLib.checkIsRunningInEmulator(OneMTSDKUnityBridge.activity, null);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            return null;
        }
    }

    public Object u3d_getCarrierName() {
        try {
            return OMTToolKit.getCarrierName(OneMTSDKUnityBridge.activity);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            return null;
        }
    }

    public Object u3d_getPlatform() {
        try {
            return OMTToolKit.getOs();
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            return null;
        }
    }

    public Object u3d_getOSVersion() {
        try {
            return OMTToolKit.getOsVersion();
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            return null;
        }
    }

    public Object u3d_getDeviceModel() {
        try {
            return OMTToolKit.getDeviceModel();
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            return null;
        }
    }

    public Object u3d_getDeviceLanguage() {
        try {
            return OMTToolKit.getDeviceLanguage();
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            return null;
        }
    }

    /**
     * Reads the default Locale directly rather than going through OMTToolKit. The country may be
     * an empty string when that locale has none.
     */
    public Object u3d_getDeviceCountry() {
        try {
            return Locale.getDefault().getCountry();
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            return null;
        }
    }

    /**
     * Returns, as a boxed long, the free bytes on the volume that holds the app's external files
     * directory.
     */
    public Object u3d_getDeviceFreeStorageSize() {
        long size = 0;
        StatFs statFs = new StatFs(OneMTSDKUnityBridge.activity.getExternalFilesDir("").getPath());
        // getAvailableBytes exists only from API 18; older devices take the block-count path
        // below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            size = statFs.getAvailableBytes(); //API 18及以上的getAvailableBytes()
        } else {
            //API 18 以下的获取磁盘剩余空间的方法
            long blockSize = statFs.getBlockSize();
            long blocks = statFs.getAvailableBlocks();
            // Both factors are long, so the product cannot overflow an int. For example, 1,000
            // free blocks of 4,096 bytes gives 4,096,000 bytes.
            size = blocks * blockSize;
        }
        return size;
    }


    public Object u3d_gotoMarket() {
        try {
            // The second argument names the Play Store app's package; this method always returns
            // null.
            OMTToolKit.goToGooglePlay(OneMTSDKUnityBridge.activity, "com.android.vending");
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        return null;
    }

    /**
     * Static, unlike the other bridge methods; the result is always null.
     */
    public static Object u3d_copyToClipboard(JSONObject jsonObject) {
        try {
            // Looper.prepare throws if the thread already has a Looper, so it is called only on
            // threads that lack one.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            ClipboardManager cmb = (ClipboardManager) OneMTSDKUnityBridge.activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("data", jsonObject.getString("content"));
            cmb.setPrimaryClip(clip);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        return null;
    }

    public Object u3d_openReview(JSONObject jsonObject) {
        try {
            String packageName = "com.ixriza.wolves.gos";
            String thirdPartyPackageName = "com.android.vending";
            Activity activity = OneMTSDKUnityBridge.activity;
            PackageManager packageManager = activity.getPackageManager();
            Intent googlePlayIntent = new Intent(Intent.ACTION_VIEW);
            googlePlayIntent.setPackage(thirdPartyPackageName);
            googlePlayIntent.setData(Uri.parse("market://details?id=" + packageName));
            // resolveActivity returns null when no installed app handles the intent, which keeps
            // startActivity from throwing ActivityNotFoundException.
            if (googlePlayIntent.resolveActivity(packageManager) != null) {
                activity.startActivity(googlePlayIntent);
                return true;
            }
            Intent webIntent = new Intent(Intent.ACTION_VIEW);
            webIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));


            if (webIntent.resolveActivity(packageManager) != null) {
                activity.startActivity(webIntent);
                return true;
            }
            return false;
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        return null;
    }


    /**
     * Returns 2 when the notification check reports disabled, 1 otherwise, and null if the check
     * throws.
     */
    public Object u3d_pushAuthorizationState() {
        try {
            if (!NotificationUtil.checkNotificationEnabled(OneMTSDKUnityBridge.activity)) {
                return 2;
            }
            return 1;
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        return null;
    }

    public Object u3d_openPushNotificationsSettings() {
        try {
            // Passes through whatever the settings helper returns, or null on an exception.
            return NotificationUtil.openNotificationSettingView(OneMTSDKUnityBridge.activity);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        return null;
    }

}
