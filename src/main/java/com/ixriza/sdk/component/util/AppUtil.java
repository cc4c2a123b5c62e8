/*
 * Static helpers around the running app: its name, version, icon and launch intent read through
 * PackageManager, checks for other packages, opening store links, clipboard and keyboard actions,
 * and a process-wide list of activities. The activity list is only touched inside methods
 * synchronized on the class; callers register activities with addActivity and unregister them with
 * removeActivity, and closeAllActivities or exit finish whatever is still registered. getAppName
 * and getAppVersion log failures and return an empty string, and isPackageInstalled returns false
 * for an unknown package.
 */
package com.ixriza.sdk.component.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用信息与 Activity 栈工具
 */
public class AppUtil {
    private static final String GOOGLE_PLAY_PACKAGE = "com.android.vending";
    /**
     * Registered activities stay referenced here until removeActivity or closeAllActivities drops
     * them.
     */
    private static final List<Activity> activities = new ArrayList<>();

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
            return String.valueOf(pm.getApplicationLabel(info));
        } catch (Exception e) {
            LogUtil.e("getAppName failed: " + e);
            return "";
        }
    }

    public static int getAppIcon(Context context) {
        return context.getApplicationInfo().icon;
    }

    /**
     * @return 应用版本名，获取失败时为空串
     */
    public static String getAppVersion(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A null versionName in the package info is mapped to an empty string, the same as a
            // failed lookup.
            return versionName == null ? "" : versionName;
        } catch (Exception e) {
            LogUtil.e("getAppVersion failed: " + e);
            return "";
        }
    }

    public static Intent getLaunchIntent(Context context) {
        // Null when the package has no launcher activity.
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 用 Google Play 打开链接，未安装 Google Play 时交给其他应用
     */
    public static void goToGooglePlayByLink(Activity activity, String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Pins the intent to the Play Store app when it is installed; otherwise any app that
        // handles the link may open it.
        if (isPackageInstalled(activity, GOOGLE_PLAY_PACKAGE)) {
            intent.setPackage(GOOGLE_PLAY_PACKAGE);
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If the pinned app cannot handle the link, the package is cleared and the same link
            // is offered to any app; a second failure is only logged.
            intent.setPackage(null);
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e2) {
                LogUtil.e("goToGooglePlayByLink failed: " + e2);
            }
        }
    }

    public static void copiedToClipBoard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }

    public static void closeInputMethod(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static synchronized void closeAllActivities() {
        // Iterates a copy so list changes made while activities finish cannot disturb the loop;
        // activities that are already finishing are not finished again.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Emptied even for activities that were already finishing.
        activities.clear();
    }

    /**
     * 关闭所有 Activity 并结束进程
     */
    public static void exit() {
        closeAllActivities();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }
}
