/*
 * Supplies the sdid for the international build: the Google advertising id, or a random UUID when
 * that is empty, upper-cased and persisted. When SdIdStore's constructor finds no stored id it
 * calls loadSdId, which queues the lookup on the identifier executor. getSdId then either returns
 * the ready field or waits for that task. The write lock held by the task and the read lock taken
 * by getSdId are one static lock shared by every use.
 */
package com.ixriza.sdk.identifier;

import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.Future;
import java.util.concurrent.locks.ReentrantReadWriteLock;

final class AdIdSdIdStore extends SdIdStore {

    private static volatile AdIdSdIdStore instance;

    private static final ReentrantReadWriteLock lock = new ReentrantReadWriteLock(true);

    /**
     * The queued or running load; set by loadSdId from the base constructor, so it has no
     * initializer that would clear it afterwards.
     */
    private Future<?> load;

    private AdIdSdIdStore(Context context) {
        super(context);
    }

    /**
     * Double-checked singleton: the context matters only on the first call, and later arguments
     * are ignored.
     */
    static SdIdStore getInstance(Context context) {
        if(instance == null) {
            synchronized(AdIdSdIdStore.class) {
                if(instance == null) {
                    instance = new AdIdSdIdStore(context);
                }
            }
        }
        return instance;
    }

    @Override
    void loadSdId() {
        // 异步请求获取SDID
        try {
            load = IdentifierExecutor.getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    // Held across lookup and persist, so a reader that takes the read lock sees
                    // the finished, upper-cased value.
                    lock.writeLock().lock();
                    try {
                        // getAdId blocks until its own fetch is done. An empty result, with no
                        // fresh and no stored ad id, falls back to the UUID.
                        final String id = GoogleAdIdCache.getInstance(context).getAdId();
                        if (!TextUtils.isEmpty(id)) {
                            sdId = id.toUpperCase();
                        } else {
                            sdId = UuidManager.getInstance(context).getUuid().toUpperCase();
                        }
                        // persistSdId upper-cases again and writes prefs. It also writes the SD
                        // card cache unless the id came from there.
                        persistSdId();
                    } finally {
                        lock.writeLock().unlock();
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    String getSdId() {
        // Fast path: once the field holds a value, restored at construction or set by the finished
        // load, it is returned without locking or waiting.
        if(TextUtils.isEmpty(sdId)) {
            if (IdentifierUtil.isMainThread()) {
                throw new RuntimeException("不能在主线程中调用getSdId方法来获取sdid !!!");
            }
            // Waits for the load to finish, also one still queued behind other identifier work.
            try {
                if (load != null) {
                    // Exceptions from the task are only logged, so the field may still be null or
                    // empty afterwards and is returned as it is.
                    load.get();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            lock.readLock().lock();
            try {
                return sdId;
            } finally {
                lock.readLock().unlock();
            }
        } else {
            return sdId;
        }
    }
}
