/*
 * Application subclass that installs the SDK on creation, but fully only in the app's main
 * process. isMainProcess records the current process name. A secondary process then only gets a
 * WebView data-directory suffix on Android P and later. The main process registers the application
 * with the core and starts routing, HTTP, crash handling, image loading and the thread monitor,
 * then sets verbose logging. The public static install methods can also be called from an app's
 * own Application class.
 */
package com.ixriza.sdk.entry;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.component.imageloader.IxriZaImageLoader;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.threadmonitor.IxriZaThreadMonitor;
import com.ixriza.sdk.component.threadmonitor.ThreadMonitorCallback;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.entry.util.CrashHandler;

import java.util.List;
import java.util.Map;

public class IxriZaApplication extends MultiDexApplication {
    /**
     * Set by isMainProcess and reused as the WebView suffix; it stays empty if the lookup fails or
     * finds no matching pid.
     */
    private static String currentProcessName = "";

    @Override
    public void onCreate() {
        super.onCreate();
        IxriZaApplication.installOneMTSDK(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public static void installMultiDex(Application application) {
        MultiDex.install(application);
    }

    public static void installOneMTSDK(Application application) {
        if (!isMainProcess(application)) {
            // From Android P, processes may not share one WebView data directory, so each
            // secondary process uses its own name as suffix.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WebView.setDataDirectorySuffix(currentProcessName);
            }
            return;
        }
        String manufacturer = TextUtils.isEmpty(android.os.Build.MANUFACTURER) ? "" : android.os.Build.MANUFACTURER;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On Android P and later, a manufacturer string containing the checked substring also
            // gets the suffix in the main process. The empty-string default above keeps
            // toLowerCase off a null value.
            if (manufacturer.toLowerCase().contains("samsung")) {
                WebView.setDataDirectorySuffix(currentProcessName);
            }
        }
        IxriZaCore.setApplication(application);
        // ARouter must be ready before route lookups such as the module lookups made later by SDK
        // init.
        ARouter.init(application);
        IxriZaHttp.init(application);
        CrashHandler.init(application);
        IxriZaImageLoader.getInstance(application);
        IxriZaThreadMonitor.init(new ThreadMonitorCallback() {
            @Override
            public void onLimitTriggered(Map<String, String> customMap) {
                // Limit hits carry no throwable, only the map supplied by the monitor.
                IxriZaLogger.logError(null, customMap);
            }

            @Override
            public void onError(Throwable error) {
                IxriZaLogger.logError(error);
            }
        });
        LogUtil.setLogLevel(Log.VERBOSE);
    }

    protected static boolean isMainProcess(Context application) {
        try {
            ActivityManager am = ((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE));
            if (am == null) {
                // A missing service, or any exception such as a null process list in the loop
                // below, counts as the main process, so the SDK still installs.
                return true;
            }
            int mPid = android.os.Process.myPid();
            List<ActivityManager.RunningAppProcessInfo> pis = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo info : pis) {
                if (info.pid == mPid) {
                    currentProcessName = info.processName;
                    break;
                }
            }
            // The main process bears the package name, e.g. a process named pkg:push differs from
            // pkg and returns false.
            if (application.getPackageName().equals(currentProcessName)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return true;
        }
    }
}
