/*
 * Tests the push flow. The Firebase token reaches PushProvider and report events, login registers
 * it with the push endpoint, and a data message shows a notification. Tapping that notification
 * starts the game activity; after game online it reports a message open and posts a
 * PushHandleEvent. setUp starts reporting through ReportTestSupport and waits until PushProvider
 * holds this app instance's token, while ReportTestSupport.await returns the requests recorded at
 * a given endpoint.
 */
package com.ixriza.sdk.entry;

import static com.ixriza.sdk.entry.ReportTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ixriza.sdk.core.provider.PushProvider;
import com.ixriza.sdk.push.firebase.FireBaseMessagingService;
import com.ixriza.sdk.service.eventbus.PushHandleEvent;
import com.ixriza.sdk.service.eventbus.UserLoginedEvent;
import com.ixriza.sdk.service.provider.AccountProviderService;
import com.google.firebase.iid.FirebaseInstanceId;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.ReportEndpoints;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class IxriZaPushTest {

    private Activity activity;
    private String token;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReportTestSupport.start(activity);
        // the token Firebase hands this app instance, fetched at start
        token = FirebaseInstanceId.getInstance().getToken("000000000000", "FCM");
        // Waits up to 10 seconds of wall time and does not assert, so a token that never arrives
        // shows up only in the tests' own comparisons.
        long end = System.currentTimeMillis() + 10000;
        while (!token.equals(PushProvider.getPushToken()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The account the user logged in with, as the account module hands it to the others. */
    public static class LoggedInAccount implements AccountProviderService {
        @Override
        public String getUserId() {
            return "100001";
        }

        @Override
        public String getSessionId() {
            return "session-1";
        }

        @Override
        public void init(Context context) {
        }
    }

    /** Puts the logged-in account ahead of the routes ARouter found, for this test's application. */
    public static void logIn() {
        // Reads ARouter's private "routes" map by reflection and refills it with "/test/account"
        // first, since a LinkedHashMap keeps insertion order. The same map object is cleared and
        // refilled instead of replaced, so ARouter keeps the instance it already holds. The
        // UserLoginedEvent carries the same ids that LoggedInAccount returns.
        Map<String, Class<?>> routes = ReflectionHelpers.getField(ARouter.getInstance(), "routes");
        Map<String, Class<?>> all = new LinkedHashMap<>();
        all.put("/test/account", LoggedInAccount.class);
        all.putAll(routes);
        routes.clear();
        routes.putAll(all);
        EventBus.getDefault().post(new UserLoginedEvent("100001", "session-1"));
    }

    @Test
    public void tokenIsTheProvidersAndAdReportsCarryIt() throws Exception {
        assertEquals(token, PushProvider.getPushToken());
        // Logs an event with null params; the first recorded Report/event request must carry the
        // token as devicetoken.
        IxriZaReport.logEvent("openBag", null);
        assertEquals(token, await("Report/event", 1).get(0).get("devicetoken"));
    }

    @Test
    public void loginRegistersToken() throws Exception {
        logIn();
        // Login must post Push/registerDevice with the user id and the token, and the endpoint
        // must then hold the token under that user.
        Map<String, Object> registered = await("Push/registerDevice", 1).get(0);
        assertEquals("100001", registered.get("userid"));
        assertEquals(token, registered.get("devicetoken"));
        assertEquals(token, ReportEndpoints.DEVICE_TOKENS.get("100001"));
    }

    /** A push with a picture and message info but no custom action still reports its open. */
    @Test
    public void pushWithoutCustomReportsOpen() throws Exception {
        // Serves the picture named in pushImage so the notification can load it; this message's
        // "u" extra has msginfo but no custom entry.
        StandInServer.handle("/push/picture.png", req -> StandInServer.raw(200, "image/png", "picture"));
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("google.message_id", "0:2")
                .putExtra("from", "000000000000")
                .putExtra("title", "News")
                .putExtra("u", "{\"pushImage\":\"" + StandInServer.baseUrl("push") + "picture.png\",\"msginfo\":{\"mid\":\"78\"}}");
        // Delivers the message intent straight to the messaging service and starts it.
        Robolectric.buildService(FireBaseMessagingService.class, message).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        long end = System.currentTimeMillis() + 10000;
        // Polls on wall-clock time for up to 10 seconds without idling the main looper until a
        // notification is posted.
        while (shadowOf(manager).getAllNotifications().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // The notification id is the message id's hashCode. Sending its content intent starts an
        // activity, and checkPushMessage then receives that started Intent.
        shadowOf(manager).getNotification("0:2".hashCode()).contentIntent.send();
        IxriZaPush.checkPushMessage(activity, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The open report is expected only after the game online call, and msginfo is forwarded as
        // its JSON text.
        OneMTSDK.gameOnline("Wolf", "9001", "s12", "1", "3");
        assertEquals("{\"mid\":\"78\"}", await("Push/messageOpen", 1).get(0).get("msginfo"));
    }

    public static class PushEvents {
        /**
         * Holds each PushHandleEvent as "action data" in the order received.
         */
        final List<String> received = new ArrayList<>();

        @Subscribe
        public void onEvent(PushHandleEvent event) {
            received.add(event.getAction() + " " + event.getData());
        }
    }

    /** A push shows a notification; its tap opens the game, which hands the push on once online. */
    @Test
    public void receivedPushTapAndOnline() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer.handle("/push/picture.png", req -> StandInServer.raw(200, "image/png", "picture"));
        // custom is JSON escaped inside a JSON string; its params action "openTroop" and data "12"
        // are expected to arrive as the event "openTroop 12".
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("google.message_id", "0:1")
                .putExtra("from", "000000000000")
                .putExtra("title", "Your troops are ready")
                .putExtra("u", "{\"custom\":\"{\\\"params\\\":{\\\"action\\\":\\\"openTroop\\\",\\\"data\\\":\\\"12\\\"}}\","
                        + "\"pushImage\":\"" + StandInServer.baseUrl("push") + "picture.png\",\"msginfo\":{\"mid\":\"77\"}}");
        Robolectric.buildService(FireBaseMessagingService.class, message).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(manager).getAllNotifications().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Notification notification = shadowOf(manager).getNotification("0:1".hashCode());
        // The title is not the message's title extra; that extra is expected as the notification
        // text instead.
        assertEquals("Warwolf", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your troops are ready", notification.extras.getString(Notification.EXTRA_TEXT));
        // A large icon is present because the served picture was loaded.
        assertNotNull(notification.getLargeIcon());

        notification.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        // The tap must start the game activity class, with the push's custom content in
        // key_push_info.
        assertEquals("com.ixriza.wolves.sos.WarwolfRpgActivity", opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra("key_push_info").contains("openTroop"));

        PushEvents events = new PushEvents();
        EventBus.getDefault().register(events);
        try {
            IxriZaPush.checkPushMessage(activity, opened);
            OneMTSDK.gameOnline("Wolf", "9001", "s12", "1", "3");
            Map<String, Object> open = await("Push/messageOpen", 1).get(0);
            assertEquals("{\"mid\":\"77\"}", open.get("msginfo"));
            // The open report carries both msginfo and the device token from setUp.
            assertEquals(token, open.get("devicetoken"));
            assertEquals("[openTroop 12]", events.received.toString());
            // handled once
            OneMTSDK.gameReline();
            // gameReline must not hand the push on again, so exactly one event remains.
            assertEquals(1, events.received.size());
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }
}
