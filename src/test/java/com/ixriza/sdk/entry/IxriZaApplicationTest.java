/*
 * Checks how the thread monitor is wired in. Once a server config turns thread checks on with a
 * low threshold, game online starts IxriZaThreadMonitor, which reports thread counts to the log
 * server. A repeated game online must not start a second monitor. The first test runs end to end
 * through the core module and CoreEndpoints; the second sets ServerConfig fields directly and
 * posts GameOnlineEvent. Both turn thread checks off and post one more game online in finally, so
 * the monitor stops before the next test.
 */
package com.ixriza.sdk.entry;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.threadmonitor.IxriZaThreadMonitor;
import com.ixriza.sdk.component.threadmonitor.ThreadMonitorCallback;
import com.ixriza.sdk.core.IModuleService;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.config.SDKConfigManager;
import com.ixriza.sdk.core.serverconfig.ServerConfig;
import com.ixriza.sdk.core.serverconfig.ServerConfigManager;
import com.ixriza.sdk.core.util.LogSDKInfoProvider;
import com.ixriza.sdk.service.eventbus.GameOnlineEvent;
import com.ixriza.sdk.service.eventbus.ServerConfigEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import standin.CoreEndpoints;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IxriZaApplicationTest {

    private int events;

    @Subscribe
    public void onEvent(ServerConfigEvent event) {
        events++;
    }

    /**
     * Setting updateTime above both the current time in seconds and the cached config's time makes
     * the next fetch a newer config; for example, cached 1700 and now 1600 gives 1701. The method
     * then waits up to 500×20 ms for one more event, and on a timeout it returns without failing.
     */
    private void fetchServerConfig(Runnable request) throws InterruptedException {
        int expected = events + 1;
        CoreEndpoints.SERVER_CONFIG.put("updateTime", Math.max(System.currentTimeMillis() / 1000,
            ServerConfigManager.getInstance().getServerConfig().getUpdateTime()) + 1);
        request.run();
        for (int i = 0; i < 500 && events < expected; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Scans while holding the list's monitor. An entry counts as a thread-limit report when its
     * "event" map carries a data map with the key threadCounts.
     */
    private boolean threadLimitLogged() {
        synchronized (CoreEndpoints.LOGS) {
            for (Map<String, Object> log : CoreEndpoints.LOGS) {
                Object data = ((Map<?, ?>) log.get("event")).get("data");
                if (data instanceof Map && ((Map<?, ?>) data).containsKey("threadCounts")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void threadMonitorReportsAThreadCountOverTheServerThresholdToTheLogServer() throws Exception {
        StandInServer.start();
        EventBus.getDefault().register(this);
        // Copied before the changes so that finally can put the original entries back.
        Map<String, Object> original = new HashMap<>(CoreEndpoints.SERVER_CONFIG);
        try {
            CoreEndpoints.SERVER_CONFIG.put("threadEnable", true);
            // With a threshold of 1, any thread count above one goes past the limit.
            CoreEndpoints.SERVER_CONFIG.put("threadThreshold", 1);
            CoreEndpoints.SERVER_CONFIG.put("threadRate", 60);
            // what OneMTSDK.init does before and at the core module
            IxriZaLogger.init(IxriZaCore.getApplication(), new LogSDKInfoProvider());
            final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            fetchServerConfig(() -> ((IModuleService) ARouter.getInstance().build("/omt_sdk_core/init").navigation())
                .initModule(activity, SDKConfigManager.init(activity)));

            // Game online starts the monitor, and the loop then waits up to about 10 seconds for a
            // thread-count log to arrive.
            IxriZaCore.gameOnline("name", "1", "2", "0", "3");
            for (int i = 0; i < 500 && !threadLimitLogged(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue(threadLimitLogged());
        } finally {
            CoreEndpoints.SERVER_CONFIG.clear();
            CoreEndpoints.SERVER_CONFIG.putAll(original);
            // The restored config has to be fetched again, and fetchServerConfig gives it a newer
            // updateTime so it replaces the cached one.
            fetchServerConfig(() -> ServerConfigManager.getInstance().requestServerConfig());
            // the monitor stops at the next game online under a config without threadEnable
            IxriZaCore.gameOnline("name", "1", "2", "0", "3");
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void aSecondGameOnlineKeepsOneThreadMonitorRunning() {
        // Changes the cached ServerConfig in place, so no fetch is needed before the
        // GameOnlineEvent posts.
        ServerConfig config = ServerConfigManager.getInstance().getServerConfig();
        config.setThreadEnable(true);
        config.setThreadThreshold(1);
        config.setThreadRate(60);
        final int[] reports = new int[1];
        IxriZaThreadMonitor.init(new ThreadMonitorCallback() {
            @Override
            public void onLimitTriggered(Map<String, String> customMap) {
                reports[0]++;
            }

            @Override
            public void onError(Throwable error) {
            }
        });
        try {
            EventBus.getDefault().post(new GameOnlineEvent());
            EventBus.getDefault().post(new GameOnlineEvent());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            // one check at once and one a minute later
            assertEquals(2, reports[0]);
        } finally {
            // Thread checks are turned off and then a game online is posted, so the monitor
            // started here stops.
            config.setThreadEnable(false);
            EventBus.getDefault().post(new GameOnlineEvent());
        }
    }
}
