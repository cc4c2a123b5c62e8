/*
 * Drives the core module's init through ARouter with a server config prepared in CoreEndpoints,
 * then checks that ServerConfigManager fetches, stores and keeps that config. A subscriber counts
 * ServerConfigEvent posts on the default EventBus, and await pumps the main looper until the count
 * reaches a target. setUp snapshots CoreEndpoints.SERVER_CONFIG and IxriZaLogger.logConfig, and
 * tearDown restores both, because the test changes these static values and they outlive it.
 */
package com.ixriza.sdk.core.serverconfig;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.logger.LogConfig;
import com.ixriza.sdk.core.IModuleService;
import com.ixriza.sdk.core.config.SDKConfigManager;
import com.ixriza.sdk.core.http.SdkHttpUrlManager;
import com.ixriza.sdk.service.eventbus.ServerConfigEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import standin.CoreEndpoints;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServerConfigManagerTest {

    private int events;
    private Map<String, Object> serverConfig;
    private LogConfig logConfig;

    @Subscribe
    public void onEvent(ServerConfigEvent event) {
        events++;
    }

    @Before
    public void setUp() {
        StandInServer.start();
        // EventBus refuses to register an object that has no @Subscribe method; onEvent gives this
        // test one.
        EventBus.getDefault().register(this);
        serverConfig = new HashMap<>(CoreEndpoints.SERVER_CONFIG);
        logConfig = IxriZaLogger.logConfig;
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        CoreEndpoints.SERVER_CONFIG.clear();
        CoreEndpoints.SERVER_CONFIG.putAll(serverConfig);
        IxriZaLogger.logConfig = logConfig;
    }

    /**
     * Waits up to 500 passes of 20 ms, about 10 seconds. The check is exact equality, so an extra
     * event fails the test just as a missing one does.
     */
    private void await(int eventCount) throws InterruptedException {
        for (int i = 0; i < 500 && events < eventCount; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(eventCount, events);
    }

    @Test
    public void coreInitFetchesTheServerConfigFromTheStandInAndCachesIt() throws Exception {
        // the server holds a newer config than any the device has cached
        long updateTime = Math.max(System.currentTimeMillis() / 1000,
            ServerConfigManager.getInstance().getServerConfig().getUpdateTime()) + 100;
        // infoEnable is set to false so that the last check after the first fetch can show the
        // fetched logger settings were applied to IxriZaLogger.logConfig.
        Map<String, Object> logger = new HashMap<>();
        logger.put("errorEnable", true);
        logger.put("infoEnable", false);
        CoreEndpoints.SERVER_CONFIG.put("sdkLogger", logger);
        CoreEndpoints.SERVER_CONFIG.put("updateTime", updateTime);
        CoreEndpoints.SERVER_CONFIG.put("threadThreshold", 150);
        // The size before init is the index of the next recorded request, so the test reads the
        // request made by this init and not one left over from earlier tests.
        int requests = CoreEndpoints.CONFIG_REQUESTS.size();

        // as OneMTSDK.init runs the first module of the shipped config
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IModuleService core = (IModuleService) ARouter.getInstance().build("/omt_sdk_core/init").navigation();
        core.initModule(activity, SDKConfigManager.init(activity));
        // The sdkCommon base URL must already point at StandInServer as soon as initModule
        // returns, before the config event arrives.
        assertEquals(StandInServer.baseUrl("sdkCommon"), SdkHttpUrlManager.getBaseUrl("sdkCommon"));
        await(1);

        assertEquals("10001", CoreEndpoints.CONFIG_REQUESTS.get(requests));
        ServerConfigManager manager = ServerConfigManager.getInstance();
        // updateTime, threadThreshold and the JSON string must all reflect the values placed in
        // SERVER_CONFIG above.
        assertEquals(updateTime, manager.getServerConfig().getUpdateTime());
        assertEquals(150, manager.getServerConfig().getThreadThreshold());
        assertTrue(manager.getServerConfigJsonStr().contains("\"threadThreshold\":150"));
        assertFalse(IxriZaLogger.logConfig.infoEnable);

        // up to date: the server answers {} and the cached config stays
        manager.requestServerConfig();
        // A second ServerConfigEvent is required even though nothing changed, so the event is
        // posted for an up-to-date answer as well.
        await(2);
        assertEquals(updateTime, manager.getServerConfig().getUpdateTime());
        assertTrue(manager.getServerConfigJsonStr().contains("\"threadThreshold\":150"));
    }
}
