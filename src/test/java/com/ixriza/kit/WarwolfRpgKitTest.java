/*
 * Checks the device figures WarwolfRpgKit reports under Robolectric. Available memory must equal
 * the shadowed MemoryInfo value, and the CPU string must end with the build's hardware name.
 * setAssetMgr is then called once the Pandora library has loaded.
 */
package com.ixriza.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WarwolfRpgKitTest {

    @Test
    public void deviceFigures() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = 734003200L;
        // The shadow hands back this MemoryInfo, so getAvailMemory must return availMem exactly,
        // with zero tolerance.
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        assertEquals(734003200f, WarwolfRpgKit.getAvailMemory(activity), 0f);
        assertTrue(WarwolfRpgKit.getCPU().endsWith("&" + Build.HARDWARE));
        // the stand-in libPandora.so exports the native method
        System.loadLibrary("Pandora");
        // Runs only after the library load above; the test passes as long as this call throws
        // nothing.
        WarwolfRpgKit.setAssetMgr(activity.getAssets());
    }
}
