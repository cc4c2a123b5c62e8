/*
 * Detects new screenshots by watching the internal and external MediaStore image tables and
 * passing matching file paths to a listener. start launches a background HandlerThread, and both
 * content observers receive their change callbacks on it. Each change queries the newest image
 * row, checks its path against screenshot keywords and the last reported path, and notifies the
 * listener once per new path. stop quits the thread, drops the listener and unregisters both
 * observers.
 */
package com.ixriza.sdk.component.toolkit;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.ixriza.sdk.component.toolkit.callback.ScreenshotListener;

class ScreenshotMonitor {

    private static volatile ScreenshotMonitor instance;

    /**
     * These are matched as substrings of the lowercased file path, so a path such as
     * /Pictures/Screenshots/Screenshot_1.png matches screenshot.
     */
    private static final String[] KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screen shot", "screencapture", "screen_capture", "screen-capture", "screen capture", "screencap", "screen_cap", "screen-cap", "screen cap"};

    // 需要用到的MediaStore的列名数组
    private static final String[] MEDIA_PROJECTIONS = {
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
    };

    private ScreenshotListener listener;
    private ContentObserver internalObserver;
    private ContentObserver externalObserver;
    private Context appContext;
    /**
     * Holds the lowercased path of the last reported screenshot, so repeated change notifications
     * for the same file report it only once.
     */
    private String lastScreenshotPath;

    private HandlerThread observerThread;
    private Handler observerHandler;

    static ScreenshotMonitor getInstance() {
        if (instance == null) {
            synchronized (ScreenshotMonitor.class) {
                if (instance == null) {
                    instance = new ScreenshotMonitor();
                }
            }
        }
        return instance;
    }

    private ScreenshotMonitor() {
    }

    private class MediaObserver extends ContentObserver {

        private Uri uri;

        /**
         * Passing the background handler makes onChange, and so the query, run on the observer
         * thread instead of the caller's thread.
         */
        MediaObserver(Uri uri, Handler handler) {
            super(handler);
            this.uri = uri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            queryLatestImage(uri);
        }
    }


    /**
     * 开始观察截图的事件
     */
    void start(Context context, ScreenshotListener listener) {
        // The application context is kept rather than the caller's, and later queries and
        // unregistering go through it.
        this.appContext = context.getApplicationContext();
        this.listener = listener;

        observerThread = new HandlerThread("Screenshot_Observer");
        observerThread.start();
        observerHandler = new Handler(observerThread.getLooper());

        internalObserver = new MediaObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, observerHandler);
        externalObserver = new MediaObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, observerHandler);

        // 注册内容观察者
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, false, internalObserver);
        // With notifyForDescendants false, a change reported only on a child item URI does not
        // reach these observers; changes on the table URI or its ancestors do.
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, externalObserver);
    }

    /**
     * 停止观察截图的事件
     */
    void stop() {
        try {
            // 反注册内容观察者
            observerThread.quit();
            this.listener = null;
            appContext.getContentResolver().unregisterContentObserver(internalObserver);
            appContext.getContentResolver().unregisterContentObserver(externalObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 从数据库最新的一行读数据
     */
    private void queryLatestImage(Uri uri) {
        Cursor cursor = null;
        try {
            // Sorting by DATE_ADDED descending, with a limit clause appended to the sort string,
            // returns only the most recently added row.
            cursor = appContext.getContentResolver().query(uri, ScreenshotMonitor.MEDIA_PROJECTIONS, null, null,
                    MediaStore.Images.ImageColumns.DATE_ADDED + " desc limit 1");
            // A null cursor, or an empty one at moveToFirst, means there is nothing to report.
            if (cursor == null) {
                return;
            }
            if (cursor.moveToFirst()) {
                int dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                int dateTakenIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
                String data = cursor.getString(dataIndex);
                long dateTaken = cursor.getLong(dateTakenIndex);
                onScreenshotDetected(data, dateTaken);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Returns true only when a keyword is found and the lowercased path differs from
     * lastScreenshotPath, which it then updates; a second call with the same path returns false.
     */
    private boolean isScreenshot(String data, long dateTaken) {
        String lowerCaseDescription = data.toLowerCase();
        for (String keyword : KEYWORDS) {
            if (lowerCaseDescription.contains(keyword)) {
                if (!TextUtils.equals(lowerCaseDescription, lastScreenshotPath)) {
                    lastScreenshotPath = lowerCaseDescription;
                    return true;
                }
            }
        }
        return false;
    }

    private void onScreenshotDetected(String data, long dateTaken) {
        // A missing listener also falls through to the not-screenshot log, although isScreenshot
        // has already recorded the path as last seen.
        if (isScreenshot(data, dateTaken) && listener != null) {
            listener.doScreenshot(data);
            Log.d("Screenshot", data + " " + dateTaken);
        } else {
            Log.d("Screenshot", "Not screenshot event");
        }
    }

}
