/*
 * Gives one process-wide entry point to advertising, SD, device, auth and IfId values, each with a
 * getter that asks its source and a Sync getter that returns that source's cached value. The first
 * getInstance call builds the instance from the application context and primes the ad-id cache and
 * SD storage helper. It also counts started activities, so the SD id is written to storage
 * whenever none remain started. setCompletionCallback fetches the ids on a background executor,
 * then posts the callback once to the main thread.
 */
package com.ixriza.sdk.identifier;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class IxriZaIdentifier {

    private volatile static IxriZaIdentifier instance;
    private SdIdStore sdIdProvider;
    /**
     * Package-visible static settings shared by all callers and set through the static setters;
     * timeout starts at 0.
     */
    static boolean chinaVersion;
    static int timeout = 0;
    private Context context;
    /**
     * Static and cleared after its one call, so at most one callback waits at a time.
     */
    private static IdCompletionCallback completionCallback;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Started minus stopped activities; lifecycle callbacks run on the main thread, so it only
     * changes there.
     */
    private int activityCount;

    private IxriZaIdentifier(Context context) {
        this.context = context.getApplicationContext();
        SdCardUtil.setContext(this.context);
        // Called only to create the cache early; the returned instance is not kept.
        GoogleAdIdCache.getInstance(this.context);
        sdIdProvider = SdIdStore.create(this.context);

        // Without an Application context no callbacks are registered and the automatic SD backup
        // never runs, though saveSdidToSD still can.
        if (this.context instanceof Application) {
            ((Application) this.context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {
                    activityCount++;
                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {
                    // When B starts before A stops, the count goes 1, 2, 1 and nothing is written;
                    // only when B stops too does it reach 0.
                    activityCount--;
                    // No activity left in the foreground: back up the SD id to storage
                    if (activityCount <= 0) {
                        SdCardUtil.writeCache(SdIdStore.create(activity).
                                getCachedSdId(), new SdCardUtil.DefaultEncryptor());
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            });
        }
    }

    /**
     * Double-checked locking on the volatile field; the context is used only by the first call and
     * ignored afterwards.
     */
    public static IxriZaIdentifier getInstance(Context context) {
        if (instance == null) {
            synchronized (IxriZaIdentifier.class) {
                if (instance == null) {
                    instance = new IxriZaIdentifier(context);
                }
            }
        }
        return instance;
    }

    public static void setChinaVersion(boolean chinaVersion) {
        IxriZaIdentifier.chinaVersion = chinaVersion;
    }

    public static boolean isChinaVersion() {
        return chinaVersion;
    }

    public String getAdId() {
        return GoogleAdIdCache.getInstance(context).getAdId();
    }

    public String getAdIdSync() {
        return GoogleAdIdCache.getInstance(context).getCachedAdId();
    }

    public String getSdId() {
        return sdIdProvider.getSdId();
    }

    public String getSdIdSync() {
        return sdIdProvider.getCachedSdId();
    }

    public String getAuthId() {
        return DeviceIdStore.getInstance(context).getAuthId();
    }

    public String getAuthIdSync() {
        return DeviceIdStore.getInstance(context).getCachedAuthId();
    }

    public String getDeviceId() {
        return DeviceIdStore.getInstance(context).getDeviceId();
    }

    public String getDeviceIdSync() {
        return DeviceIdStore.getInstance(context).getCachedDeviceId();
    }

    public static String getIfIdVersion() {
        return IfIdManager.getVersion();
    }

    public String getIfId() {
        return IfIdManager.getInstance(context).getIfId();
    }

    public String getIfIdSync() {
        return IfIdManager.getInstance(context).getCachedIfId();
    }

    public static void setTimeout(int timeout) {
        IxriZaIdentifier.timeout = timeout;
    }

    /**
     * Replaces any stored callback, then runs the four fetches in order on the executor, and
     * finally posts completion even if a fetch throws. If execute itself throws, the error is
     * printed and the callback stays stored without running.
     */
    public void setCompletionCallback(IdCompletionCallback callback) {
        completionCallback = callback;
        try {
            IdentifierExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        getAdId();
                        SdIdStore.create(context).getSdId();
                        getDeviceId();
                        getIfId();
                    } finally {
                        notifyComplete();
                    }
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private static void notifyComplete() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // With two overlapping calls, the first completion runs the newer callback and
                // clears it, so the second finds null.
                if (completionCallback != null) {
                    completionCallback.onComplete();
                    completionCallback = null;
                }
            }
        });
    }

    /**
     * Does nothing before getInstance, and writes the cached SD id without fetching it.
     */
    public static void saveSdidToSD() {
        if (instance != null) {
            SdCardUtil.writeCache(instance.getSdIdSync(), new SdCardUtil.DefaultEncryptor());
        }
    }
}
