/*
 * Static SDK entry point. Setters store channel, language, version, region flag and HTTP
 * environment in the core, and init then sets the logger environment from the core, loads the
 * module configuration and starts each configured module through its router path. The online,
 * reline, offline and release calls forward to the core. init throws IllegalArgumentException for
 * a null activity or for a configured route that resolves to nothing.
 */
package com.ixriza.sdk.entry;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.component.util.IxriZaLogLevel;
import com.ixriza.sdk.core.IModuleService;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.IxriZaLanguage;
import com.ixriza.sdk.core.config.SDKConfig;
import com.ixriza.sdk.core.config.SDKConfigManager;
import com.ixriza.sdk.core.http.OneMTSDKHttpEnvironment;
import com.ixriza.sdk.core.provider.SocialProvider;
import com.ixriza.sdk.core.util.LogSDKInfoProvider;
import com.ixriza.sdk.identifier.IdCompletionCallback;
import com.ixriza.sdk.identifier.IxriZaIdentifier;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * OneMTSDK入口
 */
public class OneMTSDK {
    /**
     * SDK版本号
     */
    private static final String sdkVersion = "3.10.0";

    /**
     * SDK版本发布时间 格式化为：yyyyMMddHHmmss
     */
    private static final String sdkPublishDate = "20200203114025";

    /**
     * 设置SDK输出日志等级
     */
    public static void setLogLevel(@IxriZaLogLevel int logLevel) {
        LogUtil.setLogLevel(logLevel);
    }

    /**
     * 设置游戏渠道
     */
    public static void setGameChannel(String gameChannel) {
        IxriZaCore.setGameChannel(gameChannel);
    }

    /**
     * 切换调试接口环境
     */
    public static void setDebugHttpEnvironment() {
        // Must come before init for the logger to use the debug environment, because init reads
        // the environment once.
        IxriZaCore.setDebugHttpEnvironment();
    }

    /**
     * 切换Beta接口环境
     */
    public static void setBetaHttpEnvironment() {
        IxriZaCore.setBetaHttpEnvironment();
    }

    /**
     * @param gameLanguage 游戏语言
     */
    public static void setGameLanguage(IxriZaLanguage gameLanguage) {
        try {
            IxriZaCore.setGameLanguage(gameLanguage);
        } catch (Throwable e) {
            IxriZaLogger.logError(e);
        }
    }

    /**
     * @param gameLanguage 游戏语言索引，参照 {@link IxriZaLanguage}，无效时使用英语
     */
    public static void setGameLanguage(int gameLanguage) {
        try {
            // When getLanguageByIndex returns null for the index, English is used instead.
            IxriZaLanguage ixriZaLanguage = IxriZaLanguage.getLanguageByIndex(gameLanguage);
            if (ixriZaLanguage == null) {
                ixriZaLanguage = IxriZaLanguage.ENGLISH;
            }
            IxriZaCore.setGameLanguage(ixriZaLanguage);
        } catch (Throwable e) {
            IxriZaLogger.logError(e);
        }
    }

    /**
     * 设置游戏版本号
     */
    public static void setGameVersion(String gameVersion) {
        IxriZaCore.setGameVersion(gameVersion);
    }

    /**
     * 游戏在线
     */
    public static void gameOnline(String userName, String gameUserId, String serverId, String camp, String level) {
        // The core is updated even when ids are empty; that case is only logged afterwards, naming
        // the player, id and server.
        IxriZaCore.gameOnline(userName, gameUserId, serverId, camp, level);
        // Either value empty triggers the log, e.g. a valid gameUserId with an empty serverId.
        if (TextUtils.isEmpty(gameUserId) || TextUtils.isEmpty(serverId)) {
            try {
                IxriZaLogger.logError(new IllegalArgumentException("gameOnline(playerName:" + userName + ",playerId:" + gameUserId + ",serverId:" + serverId + ")"));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 游戏返回前台
     */
    public static void gameReline() {
        IxriZaCore.gameReline();
    }

    /**
     * 游戏离线
     */
    public static void gameOffline() {
        IxriZaCore.gameOffline();
    }

    /**
     * 更新用户信息
     */
    public static void updateGamePlayer(String userName, String gameUserId, String serverId, String photoUrl) {
        try {
            // Failures are logged, not thrown, so a bad player update cannot break the caller.
            SocialProvider.updateGamePlayer(userName, gameUserId, serverId, photoUrl);
        } catch (Throwable e) {
            IxriZaLogger.logError(e);
        }
    }
    
    /**
     * 释放相关资源
     */
    public static void release() {
        try {
            IxriZaCore.release();
        } catch (Throwable e) {
            IxriZaLogger.logError(e);
        }
    }

    /**
     * 预加载设备标识符
     *
     * @param context  上下文
     * @param callback 预加载标识符回调函数
     */
    public static void prepare(Context context, IdCompletionCallback callback) {
        // A null context is ignored and the callback is never registered here.
        if (context == null) {
            return;
        }
        IxriZaIdentifier.getInstance(context).setCompletionCallback(callback);
    }

    /**
     * 设置是否为国内版
     */
    public static void setChinaVersion(boolean isChinaVersion) {
        // The core and the identifier module each keep their own flag, so both are set together.
        IxriZaCore.setChinaVersion(isChinaVersion);
        IxriZaIdentifier.setChinaVersion(isChinaVersion);
    }

    /**
     * SDK初始化入口
     */
    public static void init(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("初始化SDK失败，传入的 activity 不能为 null");
        }
        // Version and publish date are stored in the core before the logger and modules are
        // initialised below.
        IxriZaCore.setSdkVersion(sdkVersion);
        IxriZaCore.setSdkPublishDate(sdkPublishDate);
        // 同步日志的环境
        if (IxriZaCore.getHttpEnvironment() == OneMTSDKHttpEnvironment.DEBUG) {
            IxriZaLogger.setDebugEnvironment();
        } else if (IxriZaCore.getHttpEnvironment() == OneMTSDKHttpEnvironment.BETA) {
            IxriZaLogger.setBetaEnvironment();
        }
        // Relies on the Application set by the application's install step, so that step must run
        // first.
        IxriZaLogger.init(IxriZaCore.getApplication(), new LogSDKInfoProvider());
        SDKConfig sdkConfig = SDKConfigManager.init(activity);
        // Each entry is a router path to a module service. They are started in list order, and
        // empty entries are skipped.
        List<String> modulesInitRouterPathList = SDKConfigManager.getCurrentModulesInitRouterPathList();
        for (String modulesInitRouterPath : modulesInitRouterPathList) {
            if (TextUtils.isEmpty(modulesInitRouterPath)) {
                continue;
            }
            Log.i("OneMTSDK", "初始化模块开始：" + modulesInitRouterPath);
            // The cast requires the route target to implement IModuleService; any other type
            // throws ClassCastException out of init.
            IModuleService moduleService = (IModuleService) ARouter.getInstance().build(modulesInitRouterPath).navigation();
            if (moduleService != null) {
                moduleService.initModule(activity, sdkConfig);
                Log.i("OneMTSDK", "初始化模块成功：" + modulesInitRouterPath);
            } else {
                // An unresolved route is logged as info and then stops init, so later modules in
                // the list are never initialised.
                try {
                    Map<String, String> errorMap = new HashMap<>();
                    errorMap.put("where", "OneMTSDK|init");
                    errorMap.put("what", "初始化SDK失败，请检查onemt-sdk-config.json配置文件中的 " + modulesInitRouterPath + " 是否正确");
                    IxriZaLogger.logInfo("sdkConfig", errorMap);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                throw new IllegalArgumentException("初始化SDK失败，请检查onemt-sdk-config.json配置文件中的 " + modulesInitRouterPath + " 是否正确");
            }
        }
    }

    /**
     * 获取SDK版本号
     */
    public static String getSdkVersion() {
        return sdkVersion;
    }
}
