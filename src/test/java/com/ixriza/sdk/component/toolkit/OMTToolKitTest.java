/*
 * Checks OMTToolKit's screenshot monitor with MediaStoreStandIn. After enableScreenshotMonitor, a
 * scanned camera photo is ignored, while a file under Screenshots reaches the listener. After
 * disableScreenshotMonitor, a new screenshot reaches nothing.
 */
package com.ixriza.sdk.component.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.ixriza.sdk.component.toolkit.callback.ScreenshotListener;

import launcher.MediaStoreStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OMTToolKitTest {

    @Test
    public void screenshotMonitorReportsNewScreenshotsUntilDisabled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MediaStoreStandIn.install();
        final LinkedBlockingQueue<String> shots = new LinkedBlockingQueue<>();
        OMTToolKit.enableScreenshotMonitor(app, new ScreenshotListener() {
            @Override
            public void doScreenshot(String path) {
                shots.add(path);
            }
        });

        MediaStoreStandIn.scanFile("/sdcard/DCIM/Camera/IMG_0001.jpg");
        MediaStoreStandIn.scanFile("/sdcard/Pictures/Screenshots/Screenshot_0001.png");
        // The camera image was scanned first, so getting the screenshot as the first item shows
        // the camera image was never delivered.
        assertEquals("/sdcard/Pictures/Screenshots/Screenshot_0001.png", shots.poll(5, TimeUnit.SECONDS));

        OMTToolKit.disableScreenshotMonitor();
        MediaStoreStandIn.scanFile("/sdcard/Pictures/Screenshots/Screenshot_0002.png");
        // Half a second with nothing delivered is taken as proof that the monitor stopped.
        assertNull(shots.poll(500, TimeUnit.MILLISECONDS));
    }
}
