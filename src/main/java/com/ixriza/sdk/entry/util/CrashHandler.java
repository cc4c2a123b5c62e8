/*
 * Installs one shared object that both handles uncaught exceptions for the whole process and
 * tracks activity lifecycles; init must run before either takes effect. Each created activity is
 * added to AppUtil's list and removed when destroyed, so a crash can close them all before the
 * prior handler runs and the app exits. On creation it also relaunches the launcher activity in a
 * fresh task when core state is absent.
 */
package com.ixriza.sdk.entry.util;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.AppUtil;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.widget.activity.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Application.ActivityLifecycleCallbacks,
        Thread.UncaughtExceptionHandler {

    /**
     * Read during class initialization, which happens before the body of init runs, so it holds
     * the handler installed before this one rather than this one itself.
     */
    private static Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler =
            Thread.getDefaultUncaughtExceptionHandler();

    private static CrashHandler crashHandler = new CrashHandler();
    /**
     * Also set at class load, so the crash duration counts milliseconds since the class was first
     * used; a crash 4200 ms after init reports "4200".
     */
    private static long startTime = System.currentTimeMillis();

    private CrashHandler() {
    }

    public static void init(Application application) {
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        application.registerActivityLifecycleCallbacks(crashHandler);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try {
            Map<String, String> extendInfo = new HashMap<>(3);
            extendInfo.put("duration", String.valueOf(System.currentTimeMillis() - startTime));
            IxriZaLogger.logError(e, extendInfo);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            // A failure while logging goes to the previous handler with the original crash, which
            // is passed on in finally; handing it over alone would end the process first.
            e.addSuppressed(throwable);
        } finally {
            // Activities are closed before the previous handler sees the crash, and AppUtil.exit
            // runs only if that handler returns.
            AppUtil.closeAllActivities();
            defaultUncaughtExceptionHandler.uncaughtException(t, e);
            AppUtil.exit();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        AppUtil.addActivity(activity);
        LogUtil.d("onActivityCreated: " + activity.getClass().getName());
        LogUtil.d("onActivityCreated: " + activity.getComponentName());
        LogUtil.d("onActivityCreated: " + IxriZaCore.getApplication());
        LogUtil.d("onActivityCreated: " + IxriZaCore.getGameActivity());
        // && binds tighter than ||, so this relaunches when there is no application, or when there
        // is no game activity and this is a BaseActivity.
        if (IxriZaCore.getApplication() == null ||
                IxriZaCore.getGameActivity() == null && activity instanceof BaseActivity) {
            Intent mainIntent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
            if (mainIntent != null) {
                ComponentName componentName = mainIntent.getComponent();
                LogUtil.d("onActivityCreated: " + componentName);
                // A null launch component still relaunches; the class-name check only keeps the
                // launcher activity from restarting and finishing itself.
                if (componentName == null ||
                        !TextUtils.equals(componentName.getClassName(), activity.getComponentName().getClassName())) {
                    // NEW_TASK with CLEAR_TASK drops the current task so the launcher activity
                    // starts alone, and this activity is then finished.
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(mainIntent);
                    activity.finish();
                }
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        AppUtil.removeActivity(activity);
    }
}
