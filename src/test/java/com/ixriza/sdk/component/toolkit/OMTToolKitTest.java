package com.ixriza.sdk.component.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixriza.sdk.component.toolkit.callback.ScreenshotListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OMTToolKitTest {

    /** The device's media store: the newest image added, announced to observers. */
    public static class MediaStoreProvider extends ContentProvider {
        private ContentValues latest;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (latest != null) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    row[i] = latest.get(projection[i]);
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            latest = values;
            getContext().getContentResolver().notifyChange(uri, null);
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void addPicture(Application app, String path) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DATA, path);
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Test
    public void screenshotMonitorReportsNewScreenshotsUntilDisabled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        final LinkedBlockingQueue<String> shots = new LinkedBlockingQueue<>();
        OMTToolKit.enableScreenshotMonitor(app, new ScreenshotListener() {
            @Override
            public void doScreenshot(String path) {
                shots.add(path);
            }
        });

        addPicture(app, "/sdcard/DCIM/Camera/IMG_0001.jpg");
        addPicture(app, "/sdcard/Pictures/Screenshots/Screenshot_0001.png");
        assertEquals("/sdcard/Pictures/Screenshots/Screenshot_0001.png", shots.poll(5, TimeUnit.SECONDS));

        OMTToolKit.disableScreenshotMonitor();
        addPicture(app, "/sdcard/Pictures/Screenshots/Screenshot_0002.png");
        assertNull(shots.poll(500, TimeUnit.MILLISECONDS));
    }
}
