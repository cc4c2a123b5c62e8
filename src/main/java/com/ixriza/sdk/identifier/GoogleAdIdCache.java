/*
 * Fetches the Google advertising id once in the background and caches it in memory and in the
 * SdkAdId prefs. The constructor queues the fetch task at once. getAdId waits for that task and
 * then reads under the read lock, while getCachedAdId returns immediately. A failed or empty fetch
 * leaves the last stored value in place, so callers fall back to the id from an earlier run.
 */
package com.ixriza.sdk.identifier;

import android.content.Context;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

class GoogleAdIdCache {

    private static volatile GoogleAdIdCache instance;
    private Context context;
    private static final String SDK_PREFS_NAME = "SdkAdId";
    private static final String AD_ID_KEY = "AdId";
    private String adId;
    /**
     * Fair read-write lock. The fetch task holds the write lock for its whole run, and getAdId
     * takes the read lock after waiting on load.
     */
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock(true);
    private IdentifierPrefs prefs;
    /**
     * Future of the fetch task; null when submitting it threw.
     */
    private Future<?> load;

    private GoogleAdIdCache(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = new IdentifierPrefs(this.context.getApplicationContext(), SDK_PREFS_NAME);
        try {
            load = IdentifierExecutor.getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    // Taken before any work so no reader sees adId mid-update. It is released in
                    // the finally block even when the fetch throws.
                    lock.writeLock().lock();
                    String id = null;
                    try {
                        // With a positive timeout, the fetch runs on a thread of its own, since
                        // this task holds the identifier pool's one running thread, and is
                        // abandoned after that many ms. id then stays null and the cached value is
                        // kept.
                        if (IxriZaIdentifier.timeout > 0) {
                            FutureTask<String> fetch = new FutureTask<>(new Callable<String>() {
                                @Override
                                public String call() {
                                    return fetchAdId();
                                }
                            });
                            new Thread(fetch).start();
                            id = fetch.get(IxriZaIdentifier.timeout, TimeUnit.MILLISECONDS);
                        } else {
                            id = fetchAdId();
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Only a non-empty id replaces the cache, so an empty string from
                        // fetchAdId or an exception keeps the previously stored value.
                        if (!TextUtils.isEmpty(id)) {
                            adId = id;
                            prefs.putString(AD_ID_KEY, adId);
                        }
                        lock.writeLock().unlock();
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The first call creates the instance and so starts the fetch; only that call's context is
     * used.
     */
    static GoogleAdIdCache getInstance(Context context) {
        if(instance == null) {
            synchronized(GoogleAdIdCache.class) {
                if(instance == null) {
                    instance = new GoogleAdIdCache(context);
                }
            }
        }
        return instance;
    }

    @WorkerThread
    private String fetchAdId() {
        if (IdentifierUtil.isMainThread()) {
            throw new RuntimeException("不能在主线程中请求获取Google Advertising Id !!!");
        }
        // Up to three attempts, repeated only while the client returns an empty id. Any exception
        // ends the loop at once.
        for (int i = 0; i < 3; i++) {
            try {
                AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                String id = info.getId();
                if(!TextUtils.isEmpty(id)) {
                    return id;
                }
            } catch(Exception e) {
                e.printStackTrace();
                break;
            }
        }
        // Empty, never null, when no attempt gave an id; the task above treats this like no
        // result.
        return "";
    }

    String getAdId() {
        // Blocks until the fetch task, queued or running, has finished.
        if (IdentifierUtil.isMainThread()) {
            throw new RuntimeException("不能在主线程中调用getAdId方法来获取Google Advertising Id !!!");
        }
        try {
            if (load != null) {
                load.get();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        lock.readLock().lock();
        try {
            // Falls back to the value stored by an earlier run when this run's fetch gave nothing,
            // or to an empty string if none was ever stored.
            if (TextUtils.isEmpty(adId)) {
                return prefs.getString(AD_ID_KEY, "");
            }
            return adId;
        } finally {
            lock.readLock().unlock();
        }
    }

    String getCachedAdId() {
        // Doesn't wait for the fetch or take the lock. Before the fetch finishes, it returns the
        // value stored by an earlier run or an empty string.
        return TextUtils.isEmpty(adId) ? prefs.getString(AD_ID_KEY, "") : adId;
    }
}
