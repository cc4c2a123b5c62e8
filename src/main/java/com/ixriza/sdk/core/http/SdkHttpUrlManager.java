/*
 * Keeps a static table that maps service keys to base URLs for the SDK's HTTP calls. On first use
 * of the class, the static block registers a URL interceptor with the global HTTP config, picks
 * one hard-coded URL set by the HTTP environment read from the core, and fills the table. init can
 * then replace entries with URLs from a list of host configs, and fills a second table of retry
 * URLs only outside DEV, DEBUG and BETA. getBaseUrl and getRetryBaseUrl read these shared tables
 * and return an empty string rather than null for a key with no entry.
 */
package com.ixriza.sdk.core.http;

import android.text.TextUtils;

import com.ixriza.sdk.component.http.config.GlobalHttpConfig;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.config.SDKConfig;

import java.util.HashMap;
import java.util.List;

public class SdkHttpUrlManager {


    /**
     * These strings are the keys of baseUrlMap, and init overrides a URL only when a host config's
     * name equals one of them exactly, so renaming a constant stops that host entry from matching.
     */
    public static final String SDK_COMMON = "sdkCommon";
    public static final String USER_CENTER = "userCenter";
    public static final String AD_REPORT = "adReport";
    public static final String PUSH = "push";
    public static final String COMMUNITY_H5 = "communityH5";
    public static final String FAQ_H5 = "faqH5";
    public static final String GAME_SUPPORT = "gameSupport";
    public static final String COMMUNITY = "community";
    public static final String FAQ = "faq";
    public static final String AVATAR = "avatar";
    public static final String VOICE = "voice";
    public static final String PAY = "pay";
    public static final String PAY_WEB = "pay_web";
    public static final String KAFKA_REPORT = "kafkaReport";
    public static final String DATA_REPORT = "dataReport";
    // log server; while urlHosts sets none, the logger uses its own
    public static final String LOGGER = "logger";

    //可以更改baseUrl的映射
    private static HashMap<String,String> baseUrlMap = new HashMap<>();
    /**
     * Starts empty and gains entries only from init in its final branch, so getRetryBaseUrl
     * returns an empty string for every key under DEV, DEBUG and BETA.
     */
    private static HashMap<String,String> baseRetryUrlMap = new HashMap<>();

    /**
     * The static block resolves these defaults once and copies them into baseUrlMap, and nothing
     * reads them afterwards, so init overrides never change them.
     */
    private static String DEFAULT_BASE_SDK_COMMON_URL;
    private static String DEFAULT_BASE_USER_CENTER_URL;
    private static String DEFAULT_BASE_AD_URL;
    private static String DEFAULT_BASE_PUSH_URL;
    private static String DEFAULT_BASE_COMMUNITY_H5_URL;
    private static String DEFAULT_BASE_FAQ_H5_URL;
    private static String DEFAULT_BASE_GAME_SUPPORT_URL;
    private static String DEFAULT_BASE_COMMUNITY_URL;
    private static String DEFAULT_BASE_FAQ_URL;
    private static String DEFAULT_BASE_AVATAR_URL;
    private static String DEFAULT_BASE_VOICE_URL;
    private static String DEFAULT_BASE_PAY_URL;
    private static String DEFAULT_BASE_PAY_WEB_URL;
    private static String DEFAULT_BASE_KAFKA_REPORT_URL;
    private static String DEFAULT_BASE_DATA_REPORT_URL;

    static {
        // Every SDK service gets its base URL here first, so this runs before the client is built
        GlobalHttpConfig.getInstance().addInterceptor(new SdkUrlInterceptor());
        // The environment is read once, at class load, so changing it later does not swap these
        // defaults, though init reads it again on each call.
        OneMTSDKHttpEnvironment environment = IxriZaCore.getHttpEnvironment();

        if (OneMTSDKHttpEnvironment.DEV == environment) {
            DEFAULT_BASE_SDK_COMMON_URL = "http://apisdkcommondev.gamestudio.example/";
            DEFAULT_BASE_USER_CENTER_URL = "http://apiucdev.appportal.example/";
            DEFAULT_BASE_AD_URL = "https://addebug.gamestudio.example/";
            DEFAULT_BASE_PUSH_URL = "https://apipushdebug.appportal.example/";
            // In every branch the two H5 bases end without a trailing slash, and PAY_WEB is a full
            // page path rather than a host root, so joining paths to them does not follow the
            // pattern of the other keys.
            DEFAULT_BASE_COMMUNITY_H5_URL = "http://apicosdkdev.gamestudio.example";
            DEFAULT_BASE_FAQ_H5_URL = "http://apicssdkdev.gamestudio.example";
            DEFAULT_BASE_GAME_SUPPORT_URL = "https://eventtest.gamestudio.example/";
            DEFAULT_BASE_COMMUNITY_URL = "http://apicosdkdev.gamestudio.example/";
            DEFAULT_BASE_FAQ_URL = "http://apicssdkdev.gamestudio.example/";
            DEFAULT_BASE_AVATAR_URL = "https://avatarapibeta.appportal-alt.example/";
            DEFAULT_BASE_VOICE_URL = "https://fileuploadbeta.gamestudio.example/";
            DEFAULT_BASE_PAY_URL = "https://rechargetest.gamestudio.example/";
            DEFAULT_BASE_PAY_WEB_URL = "https://rechargetest.gamestudio.example/pay/payment/recharge";
            DEFAULT_BASE_KAFKA_REPORT_URL = "https://gameapidebug.gamestudio.example/";
            DEFAULT_BASE_DATA_REPORT_URL = "https://datareporttest.gamestudio.example/";
        } else if (OneMTSDKHttpEnvironment.DEBUG == environment) {
            DEFAULT_BASE_SDK_COMMON_URL = "https://sdkcommondebug.appportal.example/";
            DEFAULT_BASE_USER_CENTER_URL = "https://apiucdebug.appportal.example/";
            DEFAULT_BASE_AD_URL = "https://addebug.gamestudio.example/";
            DEFAULT_BASE_PUSH_URL = "https://apipushdebug.appportal.example/";
            DEFAULT_BASE_COMMUNITY_H5_URL = "https://apicosdkdebug.gamestudio.example";
            DEFAULT_BASE_FAQ_H5_URL = "https://apicssdkdebug.gamestudio.example";
            DEFAULT_BASE_GAME_SUPPORT_URL = "https://eventtest.gamestudio.example/";
            DEFAULT_BASE_COMMUNITY_URL = "https://apicosdkdebug.gamestudio.example/";
            DEFAULT_BASE_FAQ_URL = "https://apicssdkdebug.gamestudio.example/";
            DEFAULT_BASE_AVATAR_URL = "https://avatarapibeta.appportal-alt.example/";
            DEFAULT_BASE_VOICE_URL = "https://fileuploadbeta.gamestudio.example/";
            DEFAULT_BASE_PAY_URL = "https://rechargetest.gamestudio.example/";
            DEFAULT_BASE_PAY_WEB_URL = "https://rechargetest.gamestudio.example/pay/payment/recharge";
            DEFAULT_BASE_KAFKA_REPORT_URL = "https://gameapidebug.gamestudio.example/";
            DEFAULT_BASE_DATA_REPORT_URL = "https://datareporttest.gamestudio.example/";
        } else if (OneMTSDKHttpEnvironment.BETA == environment) {
            DEFAULT_BASE_SDK_COMMON_URL = "https://sdkcommonbeta.appportal.example/";
            DEFAULT_BASE_USER_CENTER_URL = "https://apiucbeta.appportal.example/";
            DEFAULT_BASE_AD_URL = "https://adbeta.gamestudio.example/";
            DEFAULT_BASE_PUSH_URL = "https://apipushbeta.appportal.example/";
            DEFAULT_BASE_COMMUNITY_H5_URL = "https://apicosdkbeta.gamestudio.example";
            DEFAULT_BASE_FAQ_H5_URL = "https://apicssdkbeta.gamestudio.example";
            DEFAULT_BASE_GAME_SUPPORT_URL = "https://eventtest.gamestudio.example/";
            DEFAULT_BASE_COMMUNITY_URL = "https://apicosdkbeta.gamestudio.example/";
            DEFAULT_BASE_FAQ_URL = "https://apicssdkbeta.gamestudio.example/";
            DEFAULT_BASE_AVATAR_URL = "https://avatarapibeta.appportal-alt.example/";
            DEFAULT_BASE_VOICE_URL = "https://fileuploadbeta.gamestudio.example/";
            DEFAULT_BASE_PAY_URL = "https://rechargetest.gamestudio.example/";
            DEFAULT_BASE_PAY_WEB_URL = "https://rechargetest.gamestudio.example/pay/payment/recharge";
            DEFAULT_BASE_KAFKA_REPORT_URL = "https://gameapidebug.gamestudio.example/";
            DEFAULT_BASE_DATA_REPORT_URL = "https://datareporttest.gamestudio.example/";
        } else {
            DEFAULT_BASE_SDK_COMMON_URL = "https://sdkcommon.appportal.example/";
            DEFAULT_BASE_USER_CENTER_URL = "https://apiuc.appportal.example/";
            DEFAULT_BASE_AD_URL = "https://adapi.gamestudio.example/";
            DEFAULT_BASE_PUSH_URL = "https://api.push.appportal.example/";
            DEFAULT_BASE_COMMUNITY_H5_URL = "https://apicosdk.gamestudio.example";
            DEFAULT_BASE_FAQ_H5_URL = "https://apicssdk.gamestudio.example";
            DEFAULT_BASE_GAME_SUPPORT_URL = "https://eventnotice.gamestudio.example/";
            DEFAULT_BASE_COMMUNITY_URL = "https://apicosdk.gamestudio.example/";
            DEFAULT_BASE_FAQ_URL = "https://apicssdk.gamestudio.example/v2/";
            DEFAULT_BASE_AVATAR_URL = "https://avatarapi.appportal.example/";
            DEFAULT_BASE_VOICE_URL = "https://fileupload.gamestudio.example/";
            DEFAULT_BASE_PAY_URL = "https://pay.gamestudio.example/";
            DEFAULT_BASE_PAY_WEB_URL = "https://pay.gamestudio.example/pay/payment/recharge";
            DEFAULT_BASE_KAFKA_REPORT_URL = "https://gameapi.gamestudio.example/";
            DEFAULT_BASE_DATA_REPORT_URL = "https://datareport.gamestudio.example/";
        }

        baseUrlMap.put(SDK_COMMON, DEFAULT_BASE_SDK_COMMON_URL);
        baseUrlMap.put(USER_CENTER, DEFAULT_BASE_USER_CENTER_URL);
        baseUrlMap.put(AD_REPORT, DEFAULT_BASE_AD_URL);
        baseUrlMap.put(PUSH, DEFAULT_BASE_PUSH_URL);
        baseUrlMap.put(COMMUNITY_H5, DEFAULT_BASE_COMMUNITY_H5_URL);
        baseUrlMap.put(FAQ_H5, DEFAULT_BASE_FAQ_H5_URL);
        baseUrlMap.put(GAME_SUPPORT, DEFAULT_BASE_GAME_SUPPORT_URL);
        baseUrlMap.put(COMMUNITY, DEFAULT_BASE_COMMUNITY_URL);
        baseUrlMap.put(FAQ, DEFAULT_BASE_FAQ_URL);
        baseUrlMap.put(AVATAR, DEFAULT_BASE_AVATAR_URL);
        baseUrlMap.put(VOICE, DEFAULT_BASE_VOICE_URL);
        baseUrlMap.put(PAY, DEFAULT_BASE_PAY_URL);
        baseUrlMap.put(PAY_WEB, DEFAULT_BASE_PAY_WEB_URL);
        baseUrlMap.put(KAFKA_REPORT, DEFAULT_BASE_KAFKA_REPORT_URL);
        baseUrlMap.put(DATA_REPORT, DEFAULT_BASE_DATA_REPORT_URL);
        // LOGGER gets an empty entry so that the containsKey check in init accepts a logger host,
        // and until one is applied getBaseUrl(LOGGER) returns the empty string.
        baseUrlMap.put(LOGGER, "");
    }

    /**
     * Each call layers more overrides on the current table and never restores the defaults.
     * Entries with a null or empty name, names not already in the table, and empty URLs are
     * skipped, so an entry cannot clear a URL, and when two entries share a name the later one
     * wins. Example in BETA: an entry with name push, betaUrl X and url Y sets push to X and
     * ignores Y and any retryUrl.
     */
    public static void init(List<SDKConfig.UrlHostConfig> urlList) {
        if (urlList == null || urlList.size() <= 0) {
            return;
        }
        OneMTSDKHttpEnvironment environment = IxriZaCore.getHttpEnvironment();

        //如果是DEV模式则不解析线上SDKConfig的URL地址
        if (OneMTSDKHttpEnvironment.DEV == environment) {
            return;
        }

        for (SDKConfig.UrlHostConfig urlHostConfig : urlList) {
            if (urlHostConfig != null && !TextUtils.isEmpty(urlHostConfig.name)) {
                String key = urlHostConfig.name;
                //只修改HashMap中已经存在的key的baseUrl
                if (baseUrlMap.containsKey(key)) {
                    // DEBUG and BETA each take only their own URL field and never write retry
                    // URLs.
                    if (OneMTSDKHttpEnvironment.DEBUG == environment) {
                        if (!TextUtils.isEmpty(urlHostConfig.debugUrl)) {
                            baseUrlMap.put(key,urlHostConfig.debugUrl);
                        }
                    }
                    else if (OneMTSDKHttpEnvironment.BETA == environment) {
                        if (!TextUtils.isEmpty(urlHostConfig.betaUrl)) {
                            baseUrlMap.put(key,urlHostConfig.betaUrl);
                        }
                    }
                    else {
                        // For production and any other environment, the main URL and the retry URL
                        // are applied independently, so an entry may set either one alone.
                        if (!TextUtils.isEmpty(urlHostConfig.url)) {
                            baseUrlMap.put(key,urlHostConfig.url);
                        }
                        if (!TextUtils.isEmpty(urlHostConfig.retryUrl)) {
                            baseRetryUrlMap.put(key,urlHostConfig.retryUrl);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the default or the latest init override, and the empty string for an unknown key, so
     * callers never receive null.
     */
    public static String getBaseUrl(String urlHostKey) {
        return baseUrlMap.get(urlHostKey) == null ? "" : baseUrlMap.get(urlHostKey);
    }

    /**
     * Empty unless init ran outside DEV, DEBUG and BETA with a non-empty retryUrl for this key.
     */
    public static String getRetryBaseUrl(String urlHostKey) {
        String retryUrl = baseRetryUrlMap.get(urlHostKey);
        return retryUrl == null ? "" : retryUrl;
    }
}
