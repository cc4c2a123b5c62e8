/*
 * Starts WarwolfRpgActivity through the Robolectric lifecycle and checks what it sends to Unity,
 * what it writes to disk and what it reports over the network. Messages to Unity are read back
 * from standard output, which setUp redirects into printed and tearDown restores. unity keeps only
 * the lines beginning with "UnitySendMessage ". setUp grants storage permissions before create,
 * records the splash view and its first picture, then runs the looper until OnSDKInitialized
 * appears. The tests cover the splash timing, log flushing, the expansion file check and download,
 * and reporting an opened push to the local server.
 */
package com.ixriza.wolves.sos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.vending.ixriza.obbDownloaderService;
import com.ixriza.sdk.entry.OneMTSDK;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import standin.ReportEndpoints;
import standin.StandInServer;

/** The game activity started as Android starts it, with Unity's calls and messages played by the test. */
@RunWith(RobolectricTestRunner.class)
public class WarwolfRpgActivityTest {
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream stdout;
    private ActivityController<WarwolfRpgActivity> controller;
    private WarwolfRpgActivity game;
    private View splash;
    private int firstPicture;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        stdout = System.out;
        // Autoflush puts each printed line into the buffer as soon as it is written.
        System.setOut(new PrintStream(printed, true));
        controller = Robolectric.buildActivity(WarwolfRpgActivity.class).create();
        game = controller.get();
        // The splash is the first child of the first view in the content frame. Its picture is
        // read before start so that the first image is captured.
        splash = ((ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        firstPicture = shadowOf(splash.getBackground()).getCreatedFromResId();
        controller.start().resume().visible();
        // Up to 500 rounds of 20 ms, about ten seconds, for the SDK to finish starting.
        for (int i = 0; i < 500 && !unity().contains("OnSDKInitialized"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @After
    public void tearDown() {
        System.setOut(stdout);
    }

    /** What Unity was sent so far, one "object method message" a line. */
    private String unity() throws Exception {
        StringBuilder b = new StringBuilder();
        for (String line : printed.toString("UTF-8").split("\n")) {
            if (line.startsWith("UnitySendMessage ")) {
                // Keeps "object method message", for example "SDKNativeBridge OnSDKInitialized".
                b.append(line.substring("UnitySendMessage ".length()).trim()).append('\n');
            }
        }
        return b.toString();
    }

    @Test
    public void startsTheSdkOnceAndShowsTheSplashUntilHidden() throws Exception {
        // Exactly one line shows the SDK reported initialisation once.
        assertEquals("SDKNativeBridge OnSDKInitialized\n", unity());
        assertTrue(game.getFeatureBridge().isIxrizaSDKInitialized());

        // the ixriza picture first, then 2.6 s later the splash picture
        assertEquals(game.getResources().getIdentifier("ixriza", "drawable", game.getPackageName()), firstPicture);
        // Advances the looper clock 2.6 s, the point at which the splash picture replaces the
        // first one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        assertEquals(game.getResources().getIdentifier("splash", "drawable", game.getPackageName()),
                shadowOf(splash.getBackground()).getCreatedFromResId());
        game.HideSplash();
        shadowOf(Looper.getMainLooper()).idle();
        // Hiding detaches the splash view from its parent.
        assertNull(splash.getParent());
    }

    @Test
    public void logsGoToTheLogFolderOnFlush() {
        File folder = new File(game.GetLogPath());
        assertTrue(folder.getPath().endsWith("/GOSLog/logs"));
        game.LogFlush(true);
        File[] logs = folder.listFiles();
        // A flush writes one non-empty file whose name starts with R_GOS_.
        assertEquals(1, logs.length);
        assertTrue(logs[0].getName().startsWith("R_GOS_"));
        assertTrue(logs[0].length() > 0);
    }

    @Test
    public void obbFileIsCheckedAndItsDownloadEndsUnlicensed() throws Exception {
        File obb = new File(game.GetObbSavePath());
        assertEquals("main." + game.getPackageManager().getPackageInfo(game.getPackageName(), 0).versionCode
                + ".com.ixriza.wolves.gos.obb", obb.getName());
        // No file exists yet, so the check fails.
        assertFalse(game.expansionFilesDeliveredNvalidate(5, false));
        obb.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(obb)) {
            out.write(new byte[5]);
        }
        assertTrue(game.expansionFilesDeliveredNvalidate(5, false));
        // A size of 4 against the 5-byte file fails, and with true as the second argument the file
        // is deleted.
        assertFalse(game.expansionFilesDeliveredNvalidate(4, true));
        assertFalse(obb.exists());

        // Android's part: the download service, bound and started
        ServiceController<obbDownloaderService> service = Robolectric.buildService(obbDownloaderService.class).create();
        // Binding this component hands back the service's own binder, so the activity connects to
        // the real service object.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(game, obbDownloaderService.class), service.get().onBind(null));
        game.startDownObbExpansionFiles("ObbMgr", "OnProgress", "OnState");
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); // Robolectric lists the binding first
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertTrue(started.hasExtra("EPI"));
        // Runs the intent the activity started as the service's start command.
        service.withIntent(started).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Entry 0 is OnSDKInitialized; the next three are the download states sent to the object
        // and method named in startDownObbExpansionFiles.
        assertEquals(Arrays.asList("ObbMgr OnState 1", "ObbMgr OnState 2", "ObbMgr OnState 15"),
                Arrays.asList(unity().split("\n")).subList(1, 4));
    }

    @Test
    public void aTappedPushIsReportedOnceThePlayerIsOnline() throws Exception {
        // Delivers a push tap through onNewIntent, with the message info as JSON under
        // key_push_info.
        controller.newIntent(new Intent().putExtra("key_push_info", "{\"msgInfo\":\"m42\"}"));
        OneMTSDK.gameOnline("Ann", "p1", "s1", "0", "5");
        // Waits up to about ten seconds, after the player goes online, for the report to arrive.
        for (int i = 0; i < 500 && ReportEndpoints.received("Push/messageOpen").isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The report's msginfo field carries the msgInfo value from the push.
        assertEquals("m42", ReportEndpoints.received("Push/messageOpen").get(0).get("msginfo"));
    }
}
