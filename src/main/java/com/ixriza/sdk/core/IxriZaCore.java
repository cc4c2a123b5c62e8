package com.ixriza.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.ixriza.sdk.component.util.AppUtil;
import com.ixriza.sdk.core.http.OneMTSDKHttpEnvironment;
import com.ixriza.sdk.service.eventbus.GameOnlineEvent;
import com.ixriza.sdk.service.eventbus.GameRelineEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * SDK进程内的全局状态：应用、游戏Activity、版本、应用配置、渠道、语言、玩家在线信息与接口环境
 */
public class IxriZaCore {
    /**
     * SDK在外部存储中的根目录，以分隔符结尾
     */
    public static final String BASE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "IxriZa" + File.separator;

    private static Application application;
    private static WeakReference<Activity> gameActivity;

    private static String sdkVersion;
    private static String sdkPublishDate;
    private static String gameVersion;

    private static String gameAppId;
    private static String gameAppKey;
    private static String gameChannel;
    private static IxriZaLanguage gameLanguage;

    private static String gamePlayerName;
    private static String gamePlayerId;
    private static String gameServerId;
    private static String gamePlayerCamp;
    private static String gamePlayerVipLevel;

    private static OneMTSDKHttpEnvironment httpEnvironment = OneMTSDKHttpEnvironment.RELEASE;
    private static boolean chinaVersion;

    public static void setApplication(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getApplicationContext() {
        return application;
    }

    /**
     * 由核心模块初始化时保存游戏Activity
     */
    public static void setGameActivity(Activity activity) {
        gameActivity = activity == null ? null : new WeakReference<>(activity);
    }

    public static Activity getGameActivity() {
        return gameActivity == null ? null : gameActivity.get();
    }

    public static void setSdkVersion(String version) {
        sdkVersion = version;
    }

    public static String getSdkVersion() {
        return sdkVersion;
    }

    public static void setSdkPublishDate(String publishDate) {
        sdkPublishDate = publishDate;
    }

    /**
     * @return 宿主应用的版本名
     */
    public static String getAppVersion() {
        return application == null ? "" : AppUtil.getAppVersion(application);
    }

    public static void setGameVersion(String version) {
        gameVersion = version;
    }

    public static String getGameVersion() {
        return gameVersion;
    }

    /**
     * 由核心模块初始化时从配置文件 appInfo.appId 设置
     */
    public static void setGameAppId(String appId) {
        gameAppId = appId;
    }

    public static String getGameAppId() {
        return gameAppId;
    }

    /**
     * 由核心模块初始化时从配置文件 appInfo.appKey 设置，签名用
     */
    public static void setGameAppKey(String appKey) {
        gameAppKey = appKey;
    }

    public static String getGameAppKey() {
        return gameAppKey;
    }

    public static void setGameChannel(String channel) {
        gameChannel = channel;
    }

    public static String getGameChannel() {
        return gameChannel;
    }

    public static void setGameLanguage(IxriZaLanguage language) {
        gameLanguage = language;
    }

    /**
     * @return 游戏或配置文件设置的语言，都未设置时为 null
     */
    public static IxriZaLanguage getGameLanguage() {
        return gameLanguage;
    }

    /**
     * @return 游戏语言代码，未设置时为英语
     */
    public static String getGameLanguageStr() {
        return (gameLanguage == null ? IxriZaLanguage.ENGLISH : gameLanguage).getLanguage();
    }

    /**
     * 玩家上线：保存玩家信息并通知各模块
     */
    public static void gameOnline(String userName, String gameUserId, String serverId, String camp, String level) {
        gamePlayerName = userName;
        gamePlayerId = gameUserId;
        gameServerId = serverId;
        gamePlayerCamp = camp;
        gamePlayerVipLevel = level;
        EventBus.getDefault().post(new GameOnlineEvent());
    }

    /**
     * 游戏回到前台，玩家信息不变
     */
    public static void gameReline() {
        EventBus.getDefault().post(new GameRelineEvent());
    }

    /**
     * 玩家离线：清除玩家信息
     */
    public static void gameOffline() {
        gamePlayerName = null;
        gamePlayerId = null;
        gameServerId = null;
        gamePlayerCamp = null;
        gamePlayerVipLevel = null;
    }

    public static String getGamePlayerId() {
        return gamePlayerId;
    }

    public static String getGamePlayerName() {
        return gamePlayerName;
    }

    public static String getGameServerId() {
        return gameServerId;
    }

    public static String getGamePlayerVipLevel() {
        return gamePlayerVipLevel;
    }

    public static OneMTSDKHttpEnvironment getHttpEnvironment() {
        return httpEnvironment;
    }

    public static void setDebugHttpEnvironment() {
        httpEnvironment = OneMTSDKHttpEnvironment.DEBUG;
    }

    public static void setBetaHttpEnvironment() {
        httpEnvironment = OneMTSDKHttpEnvironment.BETA;
    }

    public static boolean isHttpEnvironmentReleaseMode() {
        return httpEnvironment == OneMTSDKHttpEnvironment.RELEASE;
    }

    public static void setChinaVersion(boolean isChinaVersion) {
        chinaVersion = isChinaVersion;
    }

    /**
     * 游戏重载前释放：玩家信息清除，重载后游戏重新上线
     */
    public static void release() {
        gameOffline();
    }
}
