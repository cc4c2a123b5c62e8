/*
 * Tests IxriZaPermission's storage requests under Robolectric. If both permissions are already
 * granted, the listener hears granted and no activity starts. Otherwise PermissionActivity is
 * launched and answer replays the user's choice into it. The listener then gets granted or the
 * denied list, and the denied text appears as a toast.
 */
package com.ixriza.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.ixriza.sdk.component.permission.OnPermissionResultListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IxriZaPermissionTest {

    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Keeps the last callback as one string, so a denial of WRITE alone reads "denied
     * [android.permission.WRITE_EXTERNAL_STORAGE]".
     */
    private static class Result implements OnPermissionResultListener {
        String outcome;

        @Override
        public void onGranted() {
            outcome = "granted";
        }

        @Override
        public void onDenied(List<String> deniedPermissions) {
            outcome = "denied " + deniedPermissions;
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** Plays the system's part: the user answers the request the permission screen made. */
    private IxriZaPermission.PermissionActivity answer(int... grantResults) {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(IxriZaPermission.PermissionActivity.class.getName(), started.getComponent().getClassName());
        IxriZaPermission.PermissionActivity activity =
                Robolectric.buildActivity(IxriZaPermission.PermissionActivity.class, started).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, grantResults);
        return activity;
    }

    @Test
    public void grantedPermissionsAnswerAtOnce() {
        // With both permissions granted up front, the request answers at once and starts nothing,
        // so getNextStartedActivity returns null.
        shadowOf(app).grantPermissions(READ, WRITE);
        Result result = new Result();

        IxriZaPermission.requestSavePhotoPermission(app, result);

        assertEquals("granted", result.outcome);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void userGrantingReachesTheListener() {
        Result result = new Result();
        IxriZaPermission.requestSDCardPermission(app, result);

        IxriZaPermission.PermissionActivity activity =
                answer(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);

        assertEquals("granted", result.outcome);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void userDenyingListsTheDeniedAndShowsTheDeniedMessage() {
        Result result = new Result();
        IxriZaPermission.requestSDCardPermission(app, "need storage", "no storage", result);

        // Only the second result denies, so only the second requested permission, WRITE, is
        // reported.
        answer(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        // Runs queued main-looper work, so the toast exists before its text is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("denied " + Collections.singletonList(WRITE), result.outcome);
        assertEquals("no storage", ShadowToast.getTextOfLatestToast());
    }
}
