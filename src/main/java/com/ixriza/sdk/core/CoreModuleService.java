/*
 * Core module entry point, found through ARouter by its route path, that does its work in
 * initModule. It stores the game activity and copies appId and appKey from the config's appInfo
 * into IxriZaCore. It copies channel and language only when the game has not already set them.
 * Then it gives the configured hosts to SdkHttpUrlManager and asks ServerConfigManager for the
 * server config.
 */
package com.ixriza.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixriza.sdk.core.config.SDKConfig;
import com.ixriza.sdk.core.http.SdkHttpUrlManager;
import com.ixriza.sdk.core.serverconfig.ServerConfigManager;

/**
 * 核心模块初始化：保存游戏 Activity，应用配置文件的 appInfo 与 urlHosts，请求服务端配置
 */
@Route(path = "/omt_sdk_core/init")
public class CoreModuleService implements IModuleService {

    /**
     * Required by IProvider, but it does nothing; all setup happens in initModule.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public void initModule(Activity activity, SDKConfig sdkConfig) {
        IxriZaCore.setGameActivity(activity);
        SDKConfig.AppInfoConfig appInfo = sdkConfig.appInfo;
        // Without appInfo, only the activity, the hosts and the server-config request are set up.
        if (appInfo != null) {
            IxriZaCore.setGameAppId(appInfo.appId);
            IxriZaCore.setGameAppKey(appInfo.appKey);
            // The game's own OneMTSDK.setGameChannel / setGameLanguage calls take precedence
            if (TextUtils.isEmpty(IxriZaCore.getGameChannel())) {
                IxriZaCore.setGameChannel(appInfo.channel);
            }
            if (IxriZaCore.getGameLanguage() == null) {
                // Matches the config's language code against each constant's getLanguage value, so
                // "zh-CN" gives CHINESE_SIMPLIFIED. An unknown code leaves the language null, and
                // getGameLanguageStr then falls back to English.
                for (IxriZaLanguage language : IxriZaLanguage.values()) {
                    if (language.getLanguage().equals(appInfo.language)) {
                        IxriZaCore.setGameLanguage(language);
                    }
                }
            }
        }
        SdkHttpUrlManager.init(sdkConfig.urlHosts);
        ServerConfigManager.getInstance().requestServerConfig();
    }
}
