/*
 * Keeps two values in the SdkRetention preferences: the local day number of the first start and a
 * comma-wrapped list of the days already reported. checkRetention does nothing until init has
 * stored a first day. Each call works out the current day again and passes a matching event to the
 * callback.
 */
package com.ixriza.sdk.report.base;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.TimeZone;

/**
 * Day-N retention: init keeps the day of the first start, and checkRetention reports the day the
 * game is online on, when it is day 2, 3 or 7 (the first start is day 1), once each.
 */
public class RetentionReport {

    private static final String PREF_NAME = "SdkRetention";
    private static final String KEY_FIRST_DAY = "firstDay";
    private static final String KEY_REPORTED = "reported";

    public interface RetentionCallback {
        void report(String eventKey, int day);
    }

    public static void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Only the first call stores a day, so later starts keep the original first day.
        if (!prefs.contains(KEY_FIRST_DAY)) {
            prefs.edit().putLong(KEY_FIRST_DAY, today()).apply();
        }
    }

    public static void checkRetention(Context context, RetentionCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        if (!prefs.contains(KEY_FIRST_DAY)) {
            return;
        }
        // Example: a first day of 19000 and today 19001 give day 2. A clock moved backwards gives
        // day 0 or less, which falls to default and returns.
        int day = (int) (today() - prefs.getLong(KEY_FIRST_DAY, 0)) + 1;
        String eventKey;
        switch (day) {
            case IReportInstance.RETENTION_2:
                eventKey = IReportInstance.EVENT_KEY_RETENTION_2;
                break;
            case IReportInstance.RETENTION_3:
                eventKey = IReportInstance.EVENT_KEY_RETENTION_3;
                break;
            case IReportInstance.RETENTION_7:
                eventKey = IReportInstance.EVENT_KEY_RETENTION_7;
                break;
            default:
                return;
        }
        String reported = prefs.getString(KEY_REPORTED, "");
        // The list is wrapped in commas, like ",2,3,", so checking for ",2," matches a whole day
        // number only.
        if (reported.contains("," + day + ",")) {
            return;
        }
        // The day is recorded before the callback runs, so a callback that throws still leaves
        // that day marked as reported.
        prefs.edit().putString(KEY_REPORTED, (reported.isEmpty() ? "," : reported) + day + ",").apply();
        callback.report(eventKey, day);
    }

    /**
     * Days since the epoch in the device's time zone.
     */
    private static long today() {
        long now = System.currentTimeMillis();
        // Adding the zone offset makes the day change at local midnight rather than at UTC
        // midnight.
        return (now + TimeZone.getDefault().getOffset(now)) / (24L * 60 * 60 * 1000);
    }
}
