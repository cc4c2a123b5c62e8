/*
 * Registers itself on the default EventBus when the module starts, then handles three events on
 * the main thread. A server config arrival sets up H5 page preloading, a login refreshes the FAQ
 * settings, and push events go to the push handler. None of these handlers receive anything until
 * initModule has run.
 */
package com.ixriza.sdk.social;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.preload.EventReportProvider;
import com.ixriza.sdk.component.preload.SonicConfig;
import com.ixriza.sdk.component.preload.SonicEngine;
import com.ixriza.sdk.core.IModuleService;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.config.SDKConfig;
import com.ixriza.sdk.core.serverconfig.ServerConfig;
import com.ixriza.sdk.core.serverconfig.ServerConfigManager;
import com.ixriza.sdk.core.util.ThreadPool;
import com.ixriza.sdk.service.eventbus.PushHandleEvent;
import com.ixriza.sdk.service.eventbus.ServerConfigEvent;
import com.ixriza.sdk.service.eventbus.UserLoginedEvent;
import com.ixriza.sdk.social.community.CommunityManager;
import com.ixriza.sdk.social.faq.FAQManager;
import com.ixriza.sdk.social.gamesupport.GameSupportManager;
import com.ixriza.sdk.social.push.PushEventHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/omt_sdk_social/init")
public class SocialModuleService implements IModuleService {

    @Override
    public void init(Context context) {

    }

    @Override
    public void initModule(Activity activity, SDKConfig sdkConfig) {
        // The check avoids registering twice, which EventBus rejects with an exception, so
        // initModule can be called more than once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ServerConfigEvent event) {
        // Each config event builds a new executor and initialises the preload engine again with
        // it.
        ServerConfig serverConfig = ServerConfigManager.getInstance().getServerConfig();
        // Five core threads, five maximum, an unbounded queue and a ten-second keep-alive. Letting
        // core threads time out means the pool can shrink to zero threads when idle.
        ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) ThreadPool.newCustomExecutor(5, 5, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), "IxrizaPreload", null);
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        // Preloading stays on when no config has loaded yet; otherwise it follows the config's
        // preload flag. Preload failures are logged as "h5PreloadFailed" with where, what and
        // exception fields.
        SonicConfig sonicConfig = SonicConfig.SonicConfigBuilder.newBuilder().setExecutor(threadPoolExecutor).enablePreload(serverConfig == null || serverConfig.isPreloadH5()).setEventProvider(new EventReportProvider() {
            @Override
            public void report(String where, String what, String exception) {
                Map<String,String> params = new HashMap<>(3);
                params.put("where",where);
                params.put("what",what);
                params.put("exception",exception);
                IxriZaLogger.logInfo("h5PreloadFailed",params);
            }
        }).build();
        SonicEngine.init(IxriZaCore.getApplicationContext(), sonicConfig);
        // The three preloads (community, FAQ, event notice) each take a page version from the
        // config, so all three are skipped when the config is null.
        if (serverConfig != null) {
            SonicEngine.getInstance().preload(CommunityManager.getInstance().getCommunityH5PreloadUrl(), IxriZaCore.getGameAppId(), serverConfig.getCommunityH5Version());
            SonicEngine.getInstance().preload(FAQManager.getInstance().getFAQH5PreloadUrl(), IxriZaCore.getGameAppId(), serverConfig.getSupportH5Version());
            SonicEngine.getInstance().preload(GameSupportManager.getInstance().getEventNoticeH5Url(), IxriZaCore.getGameAppId(), serverConfig.getEventH5Version());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserLoginedEvent event) {
        FAQManager.getInstance().requestIsShowAidConfig();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PushHandleEvent event) {
        // Events with a null or empty action are dropped before they reach the push handler.
        if (event == null || TextUtils.isEmpty(event.getAction())) {
            return;
        }
        PushEventHandler.handlePushEvent(event.getAction(), event.getData());
    }
}
