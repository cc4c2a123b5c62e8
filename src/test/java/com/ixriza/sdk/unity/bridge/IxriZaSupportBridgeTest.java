/*
 * Checks the support bridge end to end against the endpoints from StandInServer and
 * SocialEndpoints. Page calls must start SocialWebViewActivity with the expected URL and lottery
 * flag, and callback registrations must deliver JSON to Unity. The tests use the inherited helpers
 * bridge(), waitFor(), waitForUnity(), openPage() and send(), along with the game activity and app
 * from SocialTestBase. Further tests cover the device id and reachability answers, a player update
 * reaching the community endpoint, and server config preloading pages into the Sonic engine.
 */
package com.ixriza.sdk.unity.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.ixriza.sdk.component.preload.SonicEngine;
import com.ixriza.sdk.component.preload.SonicSession;
import com.ixriza.sdk.core.provider.SocialProvider;
import com.ixriza.sdk.entry.OneMTSDK;
import com.ixriza.sdk.identifier.IxriZaIdentifier;
import com.ixriza.sdk.social.SocialTestBase;
import com.ixriza.sdk.social.community.CommunityManager;
import com.ixriza.sdk.social.web.SocialWebViewActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Map;
import java.util.Scanner;

import standin.SocialEndpoints;
import standin.StandInServer;

public class IxriZaSupportBridgeTest extends SocialTestBase {

    /**
     * Pops the next activity the game started and fails unless it is SocialWebViewActivity with
     * the given lottery flag, then returns its KEY_URL extra parsed. Each call consumes one start,
     * so calls must match bridge calls one for one.
     */
    private Uri openedPage(boolean lottery) {
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(SocialWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(lottery, started.getBooleanExtra(SocialWebViewActivity.KEY_IS_LOTTERY, false));
        return Uri.parse(started.getStringExtra(SocialWebViewActivity.KEY_URL));
    }

    @Test
    public void supportPagesOpenOnTheirUrls() throws Exception {
        bridge("IxriZaSupport", "u3d_showQuestionNaireView", "{\"url\":\"Q-11\"}");
        Uri form = openedPage(false);
        // Comparing with the query cleared checks the path apart from its parameters: the
        // questionnaire opens the gameSupport base plus "form", with the url field sent as code
        // and appid 10001.
        assertEquals(StandInServer.baseUrl("gameSupport") + "form", form.buildUpon().clearQuery().toString());
        assertEquals("Q-11", form.getQueryParameter("code"));
        assertEquals("10001", form.getQueryParameter("appid"));

        // Lottery fields map to lower-case query keys, and the code field is sent as refer.
        bridge("IxriZaSupport", "u3d_showLotteryView", "{\"gameName\":\"wolves\",\"gameUserId\":\"p-7\",\"serverId\":\"s-2\",\"code\":\"spring\"}");
        Uri lottery = openedPage(true);
        assertEquals(StandInServer.baseUrl("gameSupport") + "lottery", lottery.buildUpon().clearQuery().toString());
        assertEquals("wolves p-7 s-2 spring", lottery.getQueryParameter("gamename") + " " + lottery.getQueryParameter("gameuserid")
                + " " + lottery.getQueryParameter("serverid") + " " + lottery.getQueryParameter("refer"));
        // Without a code field, no refer parameter is added at all.
        bridge("IxriZaSupport", "u3d_showLotteryView", "{\"gameName\":\"wolves\",\"gameUserId\":\"p-7\",\"serverId\":\"s-2\"}");
        assertNull(openedPage(true).getQueryParameter("refer"));

        // A null payload is accepted; the notice page is the gameSupport base itself, carrying
        // version 1.0.0 and a 32-character sign.
        bridge("IxriZaSupport", "u3d_showEventNoticeView", null);
        Uri notice = openedPage(false);
        assertEquals(StandInServer.baseUrl("gameSupport"), notice.buildUpon().clearQuery().toString());
        assertEquals("1.0.0", notice.getQueryParameter("version"));
        assertTrue(notice.getQueryParameter("sign").length() == 32);

        bridge("IxriZaSupport", "u3d_showH5Page", "{\"url\":\"https://news.example/today\"}");
        // An H5 page URL is opened exactly as given, with no added query.
        assertEquals("https://news.example/today", openedPage(false).toString());
    }

    @Test
    public void eventNoticeUnreadCountReachesUnity() throws Exception {
        bridge("IxriZaSupport", "u3d_setEventNoticeUnreadMessageBlock", null);
        JSONObject unread = waitForUnity(OneMTSDKCallback.Support.setEventNoticeUnreadMessageCallback);
        assertTrue(unread.getBoolean("isSuccess"));
        // The unread count equals the number of notices SocialEndpoints serves, so this
        // expectation moves if that list changes.
        assertEquals(SocialEndpoints.NOTICES.size(), unread.getInt("unreadCount"));
    }

    @Test
    public void pageActionReachesUnityAndClosesThePage() throws Exception {
        // The callback must be registered before the page sends its action, or nothing reaches
        // Unity.
        bridge("IxriZaSupport", "u3d_setGameSupportCallback", null);
        Activity page = openPage(StandInServer.baseUrl("gameSupport"));
        send(page, "openEventCenter", "{}");
        // The page message openEventCenter reaches Unity as action 1, and the page then finishes
        // with GAME_ACTION_RESULT_CODE.
        assertEquals(1, waitForUnity(OneMTSDKCallback.Support.setGameSupportCallback).getInt("action"));
        assertTrue(page.isFinishing());
        assertEquals(SocialWebViewActivity.GAME_ACTION_RESULT_CODE, shadowOf(page).getResultCode());
    }

    @Test
    public void networkAndDeviceAnswers() throws Exception {
        // the game asks for the device id once the identifiers are loaded (OneMTSDK.prepare)
        final boolean[] loaded = {false};
        // Waits for the identifier completion callback so that the device id is read only after
        // loading; the one-element array lets the lambda set the flag.
        IxriZaIdentifier.getInstance(app).setCompletionCallback(() -> loaded[0] = true);
        waitFor(() -> loaded[0]);
        String deviceId = bridge("IxriZaSupport", "u3d_getDeviceId", null).getString("result");
        // The bridge and the identifier must return the same 32-character id.
        assertEquals(32, deviceId.length());
        assertEquals(IxriZaIdentifier.getInstance(app).getDeviceId(), deviceId);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        int status = bridge("IxriZaSupport", "u3d_getCurrentReachabilityStatus", null).getInt("result");
        // Reachability answers 1 on Wi-Fi and 2 on any other active network.
        assertEquals(connectivity.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2, status);

        bridge("IxriZaSupport", "u3d_registerReachabilityStatusChangeListener", null);
        // Clearing the active network and broadcasting CONNECTIVITY_ACTION makes the registered
        // listener report status 0, and a direct query afterwards also answers 0.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(0, waitForUnity(OneMTSDKCallback.Support.registerReachabilityStatusChangeListener).getInt("status"));
        assertEquals(0, bridge("IxriZaSupport", "u3d_getCurrentReachabilityStatus", null).getInt("result"));
    }

    @Test
    public void gamePlayerUpdateReachesTheCommunityUnderItsNames() throws Exception {
        OneMTSDK.updateGamePlayer("Wolf", "p-7", "s-2", "https://cdn.example/wolf.png");
        // updateGamePlayer completes asynchronously; the community user id turning non-zero shows
        // that the endpoint has answered.
        waitFor(() -> CommunityManager.getInstance().getCommunityUserId() != 0);
        // Players are keyed serverId|playerId, here s-2|p-7, with the name and avatar stored under
        // playername and photo.
        Map<String, Object> player = SocialEndpoints.PLAYERS.get("s-2|p-7");
        assertEquals("Wolf", player.get("playername"));
        assertEquals("https://cdn.example/wolf.png", player.get("photo"));
        // The social user id is the community user id the endpoint assigned, as a string.
        assertEquals(String.valueOf(player.get("communityUserId")), SocialProvider.getSocialUserId());
    }

    @Test
    public void serverConfigPreloadsTheSupportPages() throws Exception {
        final String url = CommunityManager.getInstance().getCommunityH5PreloadUrl();
        // Preloading starts from the server config, so the test waits until a session exists for
        // the community preload URL.
        waitFor(() -> SonicEngine.getInstance().getSession(url) != null);
        // The test expects a session to be found for the same URL with &lang=en appended.
        SonicSession session = SonicEngine.getInstance().getSession(url + "&lang=en");
        Reader page = new InputStreamReader(session.requestResource(url).getData(), "UTF-8");
        // The preloaded page body must mention /communityH5; using \A as the delimiter reads the
        // whole stream as one token.
        assertTrue(new Scanner(page).useDelimiter("\\A").next().contains("/communityH5"));
        // A URL outside this session's preload, the faqH5 base, yields null.
        assertNull(session.requestResource(StandInServer.baseUrl("faqH5")));
    }
}
