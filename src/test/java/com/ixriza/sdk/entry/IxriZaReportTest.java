/*
 * Robolectric tests drive the SDK's reporting calls and check two outputs: the records the local
 * server receives under report paths, with big-data events under Report/sdk_report, and the lines
 * the platform wrappers log under the Adjust, AppEventsLogger and FirebaseAnalytics tags. Most
 * tests begin with startSdk, so the received records and the log hold only what the test body
 * triggers. The ReportTestSupport helpers poll for background work by idling the main looper and
 * sleeping until a record appears or ten seconds pass.
 */
package com.ixriza.sdk.entry;

import static com.ixriza.sdk.entry.ReportTestSupport.await;
import static com.ixriza.sdk.entry.ReportTestSupport.awaitEvent;
import static com.ixriza.sdk.entry.ReportTestSupport.bigDataEvents;
import static com.ixriza.sdk.entry.ReportTestSupport.platformLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixriza.sdk.callback.report.OnDeeplinkListener;
import com.ixriza.sdk.core.provider.ReportProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.ReportEndpoints;

@RunWith(RobolectricTestRunner.class)
public class IxriZaReportTest {

    /**
     * Builds and sets up an activity with the given launch intent (null for a plain launch), then
     * starts the SDK on it. ReportTestSupport.start waits for the start-up reports and empties the
     * server's received records.
     */
    private static Activity startSdk(Intent intent) {
        Activity activity = Robolectric.buildActivity(Activity.class, intent).setup().get();
        ReportTestSupport.start(activity);
        // Start-up can log platform lines of its own, so the log is cleared here and platformLog
        // then returns only lines caused by the test.
        ShadowLog.clear();
        return activity;
    }

    /** Each game event: its big-data record and the platform events its event status allows. */
    @Test
    public void gameEventsReachServerAndPlatforms() throws Exception {
        startSdk(null);
        // Each row holds the call to run, the big-data event name to wait for, and then the three
        // expected log lines at indexes 2 to 4, one per platform. For example, the Pay row sends
        // "4.99" to all three platforms with USD as the currency.
        Object[][] cases = {
                {(Runnable) IxriZaReport::reportFinishGuide, "Tutorial", "Adjust trackEvent tokenFinishGuide",
                        "AppEventsLogger logEvent fb_mobile_tutorial_completion", "FirebaseAnalytics logEvent tutorial_complete"},
                {(Runnable) () -> IxriZaReport.reportLevelUp("5"), "LevelUp5", "Adjust trackEvent tokenLevelUp",
                        "AppEventsLogger logEvent fb_mobile_level_achieved {fb_level=5}", "FirebaseAnalytics logEvent level_up {level=5}"},
                {(Runnable) IxriZaReport::reportStartCheckOut, "InitiatedCheckout", "Adjust trackEvent tokenStartCheckOut",
                        "AppEventsLogger logEvent fb_mobile_initiated_checkout", "FirebaseAnalytics logEvent InitiatedCheckout"},
                {(Runnable) IxriZaReport::reportCancelPay, "CancelPay", "Adjust trackEvent tokenCancelPay",
                        "AppEventsLogger logEvent CancelPay", "FirebaseAnalytics logEvent CancelPay"},
                {(Runnable) () -> IxriZaReport.reportPay("4.99"), "Pay", "Adjust trackEvent tokenPay revenue 4.99 USD",
                        "AppEventsLogger logEvent fb_mobile_purchase {_valueToSum=4.99, fb_currency=USD}", "FirebaseAnalytics logEvent Pay {value=4.99, currency=USD}"},
                {(Runnable) IxriZaReport::reportJoinGroup, "JoinGroup", "Adjust trackEvent tokenJoinGroup",
                        "AppEventsLogger logEvent JoinGroup", "FirebaseAnalytics logEvent join_group"},
                {(Runnable) IxriZaReport::reportAlliance, "Alliance", "Adjust trackEvent tokenAlliance",
                        "AppEventsLogger logEvent Alliance", "FirebaseAnalytics logEvent Alliance"},
                {(Runnable) IxriZaReport::reportPvp, "PostScore", "Adjust trackEvent tokenPvp",
                        "AppEventsLogger logEvent PostScore", "FirebaseAnalytics logEvent PostScore"},
                {(Runnable) IxriZaReport::reportEnterGameStore, "SelectContent", "Adjust trackEvent tokenEnterGameStore",
                        "AppEventsLogger logEvent SelectContent", "FirebaseAnalytics logEvent select_content"},
                {(Runnable) IxriZaReport::reportEnterGiftBagStore, "PresentOffer", "Adjust trackEvent tokenEnterGiftBagStore",
                        "AppEventsLogger logEvent PresentOffer", "FirebaseAnalytics logEvent present_offer"},
                {(Runnable) IxriZaReport::reportGetGift, "GetGift", "Adjust trackEvent tokenGetGift",
                        "AppEventsLogger logEvent GetGift", "FirebaseAnalytics logEvent GetGift"},
                {(Runnable) IxriZaReport::reportConsumerGold, "SpendVirtualCurrency", "Adjust trackEvent tokenConsumerGold",
                        "AppEventsLogger logEvent SpendVirtualCurrency", "FirebaseAnalytics logEvent spend_virtual_currency"},
                {(Runnable) IxriZaReport::reportShare, "Share", "Adjust trackEvent tokenShare",
                        "AppEventsLogger logEvent Share", "FirebaseAnalytics logEvent share"},
        };
        for (int i = 0; i < cases.length; i++) {
            // Clearing for each row means a row can only pass on lines that its own call produced.
            ShadowLog.clear();
            ((Runnable) cases[i][0]).run();
            // Waiting for the big-data record gives the background report time to run before the
            // log is read.
            awaitEvent((String) cases[i][1]);
            List<String> log = platformLog();
            // p runs over the three platform columns, indexes 2, 3 and 4.
            for (int p = 2; p < 5; p++) {
                assertTrue(cases[i][p] + " in " + log, log.contains(cases[i][p]));
            }
        }
        // the level-up record with the level, and the guide's own report
        assertEquals("5", awaitEvent("LevelUp").get("citylvl"));
        // The price reaches the server as the same string that was passed in.
        assertEquals("4.99", awaitEvent("Pay").get("price"));
        // Only reportFinishGuide, of the thirteen rows, posts to Report/guide, and it does so
        // exactly once.
        assertEquals(1, ReportEndpoints.received("Report/guide").size());
    }

    /** An empty level sends nothing; a price that is no number is still sent, at 0 on the platforms. */
    @Test
    public void emptyLevelAndNonNumericPrice() throws Exception {
        startSdk(null);
        // An empty level must produce neither a big-data record nor a platform line, which the
        // checks at the end of this test confirm.
        IxriZaReport.reportLevelUp("");
        // "4.99 USD" does not parse as a number. The server still gets the text, while the Adjust
        // and Firebase lines below show revenue 0.0.
        IxriZaReport.reportPay("4.99 USD");
        assertEquals("4.99 USD", awaitEvent("Pay").get("price"));
        List<String> log = platformLog();
        assertTrue(log.toString(), log.contains("Adjust trackEvent tokenPay revenue 0.0 USD"));
        assertTrue(log.toString(), log.contains("FirebaseAnalytics logEvent Pay {value=0.0, currency=USD}"));
        // An absence cannot be awaited, so a fixed 300 ms pause gives any late LevelUp report time
        // to arrive before the negative checks.
        Thread.sleep(300);
        assertFalse(bigDataEvents().contains("LevelUp"));
        // Checking the joined text catches any platform line that mentions LevelUp, not just an
        // exact line.
        assertFalse(platformLog().toString(), platformLog().toString().contains("LevelUp"));
    }

    /** logEvent, logError and report(name, params, platforms). */
    @Test
    public void customEventsAndErrors() throws Exception {
        startSdk(null);
        // The params map reaches Report/event serialised as JSON text, as the eventargs check
        // below shows.
        IxriZaReport.logEvent("openBag", Collections.singletonMap("slot", "3"));
        IxriZaReport.logError("loadMap", "timeout");
        IxriZaReport.report("Share", Collections.singletonMap("channel", "fb"), "IxriZa", "Adjust", "Facebook", "Firebase", "TTTracker");
        Map<String, Object> event = await("Report/event", 1).get(0);
        assertEquals("openBag", event.get("eventname"));
        assertEquals("{\"slot\":\"3\"}", event.get("eventargs"));
        Map<String, Object> error = await("Report/error", 1).get(0);
        // The error name and the message arrive as separate fields.
        assertEquals(Arrays.asList("loadMap", "timeout"), Arrays.asList(error.get("errorname"), error.get("errormsg")));
        assertEquals("fb", awaitEvent("Share").get("channel"));
        // The exact list equality shows the order Adjust, Facebook, Firebase with the params
        // appended. The event name stays "Share" for Firebase, unlike the "share" that reportShare
        // logs. The list holds only the three tags that platformLog keeps.
        assertEquals(Arrays.asList("Adjust trackEvent tokenShare {channel=fb}", "AppEventsLogger logEvent Share {channel=fb}",
                "FirebaseAnalytics logEvent Share {channel=fb}"), platformLog());
    }

    /** Install on start, login, online and day-2 retention after gameOnline, business data and Kafka. */
    @Test
    public void startLoginOnlineAndRetention() throws Exception {
        // The day number is local epoch days: (now plus the zone offset) / 86400000, minus one. If
        // the local date is day 19000, firstDay becomes 18999, so today counts as day 2.
        Context app = RuntimeEnvironment.getApplication();
        long yesterday = (System.currentTimeMillis() + java.util.TimeZone.getDefault().getOffset(System.currentTimeMillis()))
                / 86400000L - 1;
        // The value is written before init, so the SDK sees yesterday as the first day and is
        // expected to report Day2Active.
        app.getSharedPreferences("SdkRetention", Context.MODE_PRIVATE).edit().putLong("firstDay", yesterday).apply();
        // This test does not use startSdk, because it must see the start-up activate and Install
        // reports that ReportTestSupport.start clears.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        standin.StandInServer.start();
        try {
            // An IllegalArgumentException from init is printed and ignored, so the test goes on
            // with the modules that did start.
            OneMTSDK.init(activity);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        await("Report/activate", 1);
        awaitEvent("Install");

        ReportProvider.reportLogin();
        await("Report/login", 1);
        // The second and third arguments go to the server as gameuserid and serverid, as the check
        // below confirms.
        OneMTSDK.gameOnline("Wolf", "9001", "s12", "1", "3");
        Map<String, Object> online = await("Report/online", 1).get(0);
        assertEquals(Arrays.asList("9001", "s12"), Arrays.asList(online.get("gameuserid"), online.get("serverid")));
        awaitEvent("Online");
        // Day2Active follows from the firstDay stored before init.
        awaitEvent("Day2Active");
        assertTrue(platformLog().containsAll(Arrays.asList("Adjust trackEvent tokenOnline", "Adjust trackEvent tokenDay2Active",
                "AppEventsLogger logEvent Day2Active", "FirebaseAnalytics logEvent Day2Active")));
        // the day is reported once
        OneMTSDK.gameOnline("Wolf", "9001", "s12", "1", "3");
        // Waiting for two online records ensures the second gameOnline was handled. The pause then
        // leaves time for a second Day2Active, which must not arrive.
        await("Report/online", 2);
        Thread.sleep(300);
        assertEquals(1, Collections.frequency(bigDataEvents(), "Day2Active"));

        ReportProvider.reportBusinessData("guild", new java.util.HashMap<String, Object>(Collections.singletonMap("guildId", "7")));
        ReportProvider.reportBusinessDataToKafka("game_log", "guild_join", Collections.<String, Object>singletonMap("guildId", "7"));
        // Business data is identified by its name field, and the second report by its topic field.
        assertEquals("guild", await("Report/business_data", 1).get(0).get("name"));
        assertEquals("game_log", await("Report/kafka", 1).get(0).get("topic"));
    }

    /** A deeplink the game was opened with goes through Adjust to the listener Unity set; the install referrer to Adjust. */
    @Test
    public void deeplinkAndReferrerReachAdjust() {
        // The listener is set before the SDK starts, so a link carried by the launch intent can
        // reach it during start-up.
        final List<String> links = new ArrayList<>();
        IxriZaReport.setOnDeeplinkListener(new OnDeeplinkListener() {
            @Override
            public void onDeeplink(String deeplink) {
                links.add(deeplink);
            }
        });
        // The launch intent is a VIEW intent whose data is the deeplink URI.
        startSdk(new Intent(Intent.ACTION_VIEW, Uri.parse("warwolf://event/gift?id=7")));
        // Exactly one delivery, with the full URI unchanged, including its query.
        assertEquals(Collections.singletonList("warwolf://event/gift?id=7"), links);
        Context app = RuntimeEnvironment.getApplication();
        // setPackage directs the referrer broadcast to this app's own receivers.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=ad"));
        // Idling the main looper delivers the broadcast before the log is read.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(platformLog().toString(), platformLog().contains("Adjust install referrer utm_source=ad"));
    }
}
