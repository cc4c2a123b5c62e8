/*
 * Tests the core OneMTSDK bridge methods through the shared call helper. Settings must land in
 * IxriZaCore, player lifecycle calls must update it and post EventBus events, and setLogLevel must
 * filter LogUtil output. The tests also pin down the dispatcher's codes for unknown classes,
 * methods and keys. Because IxriZaCore and LogUtil keep process-wide static state, saveState
 * snapshots their non-final static fields before each test and restoreState writes them back
 * after.
 */
package com.ixriza.sdk.unity.bridge;

import static com.ixriza.sdk.unity.bridge.IxriZaToolKitBridgeTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.IxriZaLanguage;
import com.ixriza.sdk.core.http.OneMTSDKHttpEnvironment;
import com.ixriza.sdk.service.eventbus.GameOnlineEvent;
import com.ixriza.sdk.service.eventbus.GameRelineEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OneMTSDKBridgeTest {

    public static class Events {
        final List<Object> posted = new ArrayList<>();

        @Subscribe
        public void on(GameOnlineEvent event) {
            posted.add(event);
        }

        @Subscribe
        public void on(GameRelineEvent event) {
            posted.add(event);
        }
    }

    /** The SDK state is process-wide: put back what these tests change, for the tests that follow. */
    private final Map<Field, Object> saved = new HashMap<>();

    @Before
    public void saveState() throws Exception {
        for (Class<?> c : new Class<?>[] {IxriZaCore.class, LogUtil.class}) {
            for (Field f : c.getDeclaredFields()) {
                // Final fields are skipped because Field.set cannot write a static final field;
                // all the others, nulls included, are saved.
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    saved.put(f, f.get(null));
                }
            }
        }
    }

    @After
    public void restoreState() throws Exception {
        // Writing every saved value back, null included, undoes whatever a test changed in these
        // fields.
        for (Map.Entry<Field, Object> e : saved.entrySet()) {
            e.getKey().set(null, e.getValue());
        }
    }

    /**
     * Returns only the dispatcher code, which is 1 on success in these tests.
     */
    private static int sdk(String method, String params) throws Exception {
        return call("OneMTSDK", method, params).getInt("code");
    }

    /**
     * True when any captured log line under the tag contains the text.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void settingsReachTheCore() throws Exception {
        sdk("u3d_setGameChannel", "{\"channel\":\"gp\"}");
        sdk("u3d_setAppVersion", "{\"version\":\"1.2.3\"}");
        assertEquals("gp", IxriZaCore.getGameChannel());
        assertEquals("1.2.3", IxriZaCore.getGameVersion());

        // Language index 1 reads back as ar, and an index with no language, such as 999, falls
        // back to ENGLISH.
        sdk("u3d_setAppLanguage", "{\"language\":1}");
        assertEquals(IxriZaLanguage.getLanguageByIndex(1), IxriZaCore.getGameLanguage());
        assertEquals("ar", IxriZaCore.getGameLanguageStr());
        sdk("u3d_setAppLanguage", "{\"language\":999}");
        assertEquals(IxriZaLanguage.ENGLISH, IxriZaCore.getGameLanguage());

        // Environment 10 gives DEBUG and 20 gives BETA; 30 also reads back BETA.
        sdk("u3d_setAppEnvironment", "{\"env\":10}");
        assertEquals(OneMTSDKHttpEnvironment.DEBUG, IxriZaCore.getHttpEnvironment());
        sdk("u3d_setAppEnvironment", "{\"env\":20}");
        assertEquals(OneMTSDKHttpEnvironment.BETA, IxriZaCore.getHttpEnvironment());
        sdk("u3d_setAppEnvironment", "{\"env\":30}");
        assertEquals(OneMTSDKHttpEnvironment.BETA, IxriZaCore.getHttpEnvironment());
    }

    @Test
    public void playerOnlineRelineOfflineAndRelease() throws Exception {
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            // The online payload fills the player id, server id and name in IxriZaCore and posts a
            // GameOnlineEvent; with a non-empty id nothing is logged under IxriZaLogger.
            sdk("u3d_online", "{\"playerId\":\"p1\",\"serverId\":\"s7\",\"version\":\"30\",\"playerName\":\"Ana\",\"vipLevel\":\"5\"}");
            assertEquals("p1", IxriZaCore.getGamePlayerId());
            assertEquals("s7", IxriZaCore.getGameServerId());
            assertEquals("Ana", IxriZaCore.getGamePlayerName());
            assertEquals("30", IxriZaCore.getGamePlayerVipLevel());
            assertTrue(events.posted.get(0) instanceof GameOnlineEvent);
            assertFalse(logged("IxriZaLogger", "gameOnline("));

            sdk("u3d_reline", null);
            assertTrue(events.posted.get(1) instanceof GameRelineEvent);

            // Offline clears the player id.
            sdk("u3d_offline", null);
            assertNull(IxriZaCore.getGamePlayerId());

            // an empty player id is stored and only logged
            assertEquals(1, sdk("u3d_online", "{\"playerId\":\"\",\"serverId\":\"s7\",\"version\":\"30\",\"playerName\":\"Ana\",\"vipLevel\":\"5\"}"));
            assertEquals("", IxriZaCore.getGamePlayerId());
            assertTrue(logged("IxriZaLogger", "gameOnline(playerName:Ana,playerId:,serverId:s7)"));
            // The posted list now holds online, reline and the second online event, since offline
            // posts nothing that these subscribers take.
            assertEquals(3, events.posted.size());

            // Release clears the server id as well.
            sdk("u3d_release", null);
            assertNull(IxriZaCore.getGameServerId());
        } finally {
            // Unregistering in finally keeps the recorder off the process-wide default bus even
            // when an assertion fails.
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void logLevelFiltersSdkLogs() throws Exception {
        // Level 6 hides the debug line and level 3 lets it through, both under the IxriZaSDK tag.
        sdk("u3d_setLogLevel", "{\"level\":6}");
        LogUtil.d("hidden line");
        sdk("u3d_setLogLevel", "{\"level\":3}");
        LogUtil.d("shown line");
        assertFalse(logged("IxriZaSDK", "hidden line"));
        assertTrue(logged("IxriZaSDK", "shown line"));
    }

    @Test
    public void dispatcherCodes() throws Exception {
        // A known class with an unknown method answers 2, and an unknown class answers 0.
        assertEquals(2, sdk("u3d_noSuchMethod", null));
        assertEquals(0, call("NoSuch", "u3d_reline", null).getInt("code"));
        // a missing key is logged, and the call still answers Success
        IxriZaCore.setGameChannel("gp");
        assertEquals(1, sdk("u3d_setGameChannel", "{}"));
        assertEquals("gp", IxriZaCore.getGameChannel());
        assertTrue(logged("IxriZaSDK", "No value for channel"));
    }
}
