/*
 * Checks IxriZaCore's player state. gameOnline stores the player fields and posts a
 * GameOnlineEvent on the default EventBus, gameReline posts a GameRelineEvent, and release clears
 * the stored ids. The test subscribes itself around each test to record those events in order.
 */
package com.ixriza.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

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

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IxriZaCoreTest {
    /**
     * Read right after the calls, so the test expects EventBus to deliver on the posting thread.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() {
        // Unregistered in tearDown, so the default bus holds no finished test instance.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(GameOnlineEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onEvent(GameRelineEvent event) {
        events.add(event);
    }

    @Test
    public void playerOnlineIsKeptAndPostedUntilRelease() {
        // Name, player id, server id, an unchecked value, then vip level, as the getters below
        // read them.
        IxriZaCore.gameOnline("Wolf", "1001", "s7", "red", "vip3");
        IxriZaCore.gameReline();

        assertEquals(2, events.size());
        assertEquals(GameOnlineEvent.class, events.get(0).getClass());
        assertEquals(GameRelineEvent.class, events.get(1).getClass());
        assertEquals("1001", IxriZaCore.getGamePlayerId());
        assertEquals("Wolf", IxriZaCore.getGamePlayerName());
        assertEquals("s7", IxriZaCore.getGameServerId());
        assertEquals("vip3", IxriZaCore.getGamePlayerVipLevel());

        IxriZaCore.release();
        assertNull(IxriZaCore.getGamePlayerId());
        assertNull(IxriZaCore.getGameServerId());
    }
}
