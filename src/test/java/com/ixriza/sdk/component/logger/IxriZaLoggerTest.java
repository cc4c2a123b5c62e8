/*
 * Drives IxriZaLogger end to end against a RecordingServer. setUp points the log server URL at it
 * through an SDKInfoProviderProxy and starts on a mobile network. An error must be posted at once,
 * while info logs are stored through LoggerDao. A push interval on mobile sends nothing; after
 * switching to Wi-Fi, the next interval uploads the stored logs and empties both queried sets.
 */
package com.ixriza.sdk.component.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.ixriza.sdk.component.http.RecordingServer;
import com.ixriza.sdk.component.logger.db.LoggerDao;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IxriZaLoggerTest {

    private RecordingServer server;

    @Before
    public void setUp() throws Exception {
        server = new RecordingServer();
        // the host the shipped config gives the logger, on this test's server
        final String url = server.url() + "logger/";
        // Fixed answers for the logger's app and device fields; the error upload is checked for
        // the appId given here.
        SDKInfoProviderProxy proxy = new SDKInfoProviderProxy() {
            public String getAppLang() { return "en"; }
            public String getAppId() { return "app1"; }
            public String getAdId() { return "ad1"; }
            public String getLtDeviceId() { return "dev1"; }
            public String getSdkVersion() { return "3.10.0"; }
            public String getAppInfoChannel() { return "gp"; }
            public String getLogServerUrl() { return url; }
        };
        IxriZaLogger.init(RuntimeEnvironment.getApplication(), proxy);
        // A LogConfig built with no settings; its pushIntervalMs sets how far the test advances
        // the main looper.
        IxriZaLogger.updateLogConfig(new LogConfig.Builder().create());
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        // Robolectric clears the dispatcher's pending push after an earlier test; a push off
        // Wi-Fi only schedules the next one
        IxriZaLogger.dataDispatcher.getHandler().sendEmptyMessage(DataDispatcher.TASK_FETCH_LOG_ENTITY);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Installs a connected NetworkInfo of the given type as the shadowed ConnectivityManager's
     * active network, so any code that reads it sees that type.
     */
    private static void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) IxriZaLogger.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Polls queryHead(1, null, 50) every 50 ms, at most 100 times, until its size reaches atLeast,
     * then returns the last size. With atLeast 0 it returns the first reading at once.
     */
    private static int storedInfoLogs(int atLeast) throws InterruptedException {
        int count = LoggerDao.getInstance().queryHead(1, null, 50).size();
        for (int i = 0; i < 100 && count < atLeast; i++) {
            Thread.sleep(50);
            count = LoggerDao.getInstance().queryHead(1, null, 50).size();
        }
        return count;
    }

    @Test
    public void errorIsUploadedAtOnceInfoIsStoredThenSentOnWifi() throws Exception {
        // An error is sent straight away, so it is read from the queue before any push interval
        // passes.
        IxriZaLogger.logError(new IllegalStateException("boom"), Collections.singletonMap("where", "test|error"));
        String upload = server.next();
        assertNotNull(upload);
        // The logger's URL ends in logger/, so the upload lands at /logger/log/upload, followed by
        // the JSON body.
        assertTrue(upload, upload.startsWith("/logger/log/upload {"));
        assertTrue(upload, upload.contains("\"type\":\"error\"") && upload.contains("test|error")
                && upload.contains("IllegalStateException: boom") && upload.contains("\"appId\":\"app1\""));

        // Counts the rows already stored, so leftovers from earlier tests don't break the check
        // for two new rows.
        int stored = storedInfoLogs(0);
        IxriZaLogger.logInfo("sdkConfig", Collections.singletonMap("what", "first"));
        IxriZaLogger.logInfo("sdkConfig", Collections.singletonMap("what", "second"));
        assertEquals(stored + 2, storedInfoLogs(stored + 2));
        // off Wi-Fi the push is skipped
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(IxriZaLogger.logConfig.pushIntervalMs));
        Thread.sleep(300);
        assertTrue(server.requests.isEmpty());

        setNetwork(ConnectivityManager.TYPE_WIFI);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(IxriZaLogger.logConfig.pushIntervalMs));
        String sent = "";
        // The two info logs may arrive in one upload or several, so uploads are joined until both
        // appear; a null from next fails with what was seen so far.
        while (!(sent.contains("\"what\":\"first\"") && sent.contains("\"what\":\"second\""))) {
            upload = server.next();
            assertNotNull(sent, upload);
            sent += upload;
        }
        // Waits, at most 100 rounds of 50 ms, for queryHead(2, ...) to come back empty, then
        // requires both queried sets to be empty.
        for (int i = 0; i < 100 && !LoggerDao.getInstance().queryHead(2, null, 50).isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(0, LoggerDao.getInstance().queryHead(1, null, 50).size() + LoggerDao.getInstance().queryHead(2, null, 50).size());
    }
}
