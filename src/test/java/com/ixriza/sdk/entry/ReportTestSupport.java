package com.ixriza.sdk.entry;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.ReportEndpoints;
import standin.StandInServer;

/**
 * The SDK started on an activity with the shipped config, against the stand-in server, and what
 * the server and the report platforms' stand-ins received.
 */
public final class ReportTestSupport {

    private ReportTestSupport() {
    }

    public static void start(Activity activity) {
        StandInServer.start();
        try {
            OneMTSDK.init(activity);
        } catch (IllegalArgumentException e) {
            // a module of the config whose area is not in this build stops init after the report
            // and push modules, which come first
            e.printStackTrace();
        }
        shadowOf(Looper.getMainLooper()).idle();
        try {
            // the install report every start sends
            await("Report/activate", 1);
            await("Report/sdk_report", 1);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        ReportEndpoints.RECEIVED.clear();
    }

    /** Runs the main looper until the server got count requests at s (Report/event, ...). */
    public static List<Map<String, Object>> await(String s, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (ReportEndpoints.received(s).size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        List<Map<String, Object>> got = ReportEndpoints.received(s);
        assertTrue(s + " " + got, got.size() >= count);
        return got;
    }

    /** Runs the main looper until the server got the big-data event of this name. */
    public static Map<String, Object> awaitEvent(String eventName) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            for (Map<String, Object> r : ReportEndpoints.received("Report/sdk_report")) {
                if (eventName.equals(r.get("eventname"))) {
                    return r;
                }
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError(eventName + " not in " + bigDataEvents());
    }

    /** The big-data event names received so far. */
    public static List<Object> bigDataEvents() {
        List<Object> names = new ArrayList<>();
        for (Map<String, Object> r : ReportEndpoints.received("Report/sdk_report")) {
            names.add(r.get("eventname"));
        }
        return names;
    }

    /** "tag message" of each line the Adjust, Facebook and Firebase stand-ins logged. */
    public static List<String> platformLog() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("Adjust") || item.tag.equals("AppEventsLogger") || item.tag.equals("FirebaseAnalytics")) {
                lines.add(item.tag + " " + item.msg);
            }
        }
        return lines;
    }
}
