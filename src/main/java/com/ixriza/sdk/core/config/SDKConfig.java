/*
 * Describes the shape of the SDK's JSON configuration as plain public fields, which
 * SDKConfigManager.init fills in one Gson call. Nested static classes mirror nested JSON objects,
 * one per login, push or reporting integration. There is no validation or logic here, so any key
 * missing from the JSON leaves its field at the Java default: null for objects and strings, false
 * for booleans, 0 for ints. Field names double as JSON keys, because nothing renames them, so
 * renaming a field silently breaks reading existing config files.
 */
package com.ixriza.sdk.core.config;

import java.util.List;
import java.util.Map;

public class SDKConfig {
    /**
     * Candidate values for AppInfoConfig.screenOrientation; nothing in this class checks them, so
     * any string from the JSON is kept as written.
     */
    public static final String SCREEN_ORIENTATION_LANDSCAPE = "landscape";
    public static final String SCREEN_ORIENTATION_PORTRAIT = "portrait";
    public static final String SCREEN_ORIENTATION_SENSOR = "sensor";
    public static final String SCREEN_ORIENTATION_UNSPECIFIED = "unspecified";

    public String appConfigName;
    /**
     * Module names matched against SDKConfigManager.Modules; init rejects a config where this is
     * null, while an empty list is accepted and yields no init routes.
     */
    public List<String> modules;
    /**
     * Login type names that SDKConfigManager.isSupported matches exactly and case-sensitively, so
     * "Google" does not match "google".
     */
    public List<String> ucLoginType;
    /**
     * A JSON array of objects; each entry carries a name plus several alternative URLs, and a
     * missing variant stays null.
     */
    public List<UrlHostConfig> urlHosts;
    public AppInfoConfig appInfo;
    public GoogleConfig google;
    public WechatConfig wechat;
    public FacebookConfig facebook;
    public FirebaseConfig firebase;
    public QQConfig qq;
    public AgoraConfig agora;
    public FirebaseReportConfig firebaseReport;
    public FacebookReportConfig facebookReport;
    public AdjustReportConfig adjustReport;
    public CtkReportConfig ctkReport;
    public ToutiaoReportConfig toutiaoReport;


    /**
     * Groups the URL variants kept for one named host; which variant is picked is not decided
     * here.
     */
    public static class UrlHostConfig{
        public String name;
        public String url;
        public String debugUrl;
        public String betaUrl;
        public String retryUrl;

    }

    public static class GoogleConfig {
        public String googlePlayClientId;
        public String googleGamesServiceAppId;
    }

    /**
     * Basic app identity and display settings; screenOrientation is a free string, not tied to the
     * constants above.
     */
    public static class AppInfoConfig {
        public String appId;
        public String appKey;
        public String channel;
        public String language;
        public String screenOrientation;
    }

    public static class FacebookConfig {
        public String facebookAppId;
        public String facebookLoginProtocolScheme;
    }

    public static class WechatConfig {
        public String appId;
        public String appKey;
    }

    public static class QQConfig{
        public String appId;
        public String appKey;
    }

    public static class AgoraConfig{
        public String appId;
    }

    public static class FirebaseConfig {
        public String pushSenderId;
    }

    /**
     * The eventStatus object must appear under a nested "eventStatus" key; if it is absent the
     * field is null rather than an all-false object, so readers must check for null.
     */
    public static class FirebaseReportConfig {
        public EventStatusConfig eventStatus;

        /**
         * One boolean per event name, keyed by the capitalised field name, so the JSON must use
         * "Register", not "register"; absent keys read as false.
         */
        public static class EventStatusConfig{
            public boolean Register;
            public boolean Day2Active;
            public boolean Day3Active;
            public boolean Day7Active;
            public boolean EnterGiftBagStore;
            public boolean Custom;
            public boolean Share;
            public boolean GetGift;
            public boolean Alliance;
            public boolean Pvp;
            public boolean JoinGroup;
            public boolean Online;
            public boolean FinishGuide;
            public boolean StartCheckOut;
            public boolean EnterGameStore;
            public boolean Pay;
            public boolean LevelUp;
            public boolean ConsumerGold;
            public boolean CancelPay;
        }
    }

    /**
     * Same layout as the other report configs but a separate class, so changing one event list
     * does not change the others.
     */
    public static class FacebookReportConfig {
        public EventStatusConfig eventStatus;

        public static class EventStatusConfig{
            public boolean Register;
            public boolean Day2Active;
            public boolean Day3Active;
            public boolean Day7Active;
            public boolean EnterGiftBagStore;
            public boolean Custom;
            public boolean Share;
            public boolean GetGift;
            public boolean Alliance;
            public boolean Pvp;
            public boolean JoinGroup;
            public boolean Online;
            public boolean FinishGuide;
            public boolean StartCheckOut;
            public boolean EnterGameStore;
            public boolean Pay;
            public boolean LevelUp;
            public boolean ConsumerGold;
            public boolean CancelPay;
        }
    }

    public static class CtkReportConfig {
        public String appKey;
        public String appId;
    }

    /**
     * Holds both a settings object and an event switch object; either can be null independently
     * when its key is missing.
     */
    public static class ToutiaoReportConfig {
        public ConfigConfig config;
        public EventStatusConfig eventStatus;

        public static class ConfigConfig{
            public String appName;
            public String channel;
            /**
             * Declared as int, so a non-numeric JSON value here makes Gson throw, and init turns
             * that into its load failure.
             */
            public int appId;
        }

        /**
         * Unlike the other event status classes, this one has no Custom flag, so a "Custom" key in
         * this section is ignored.
         */
        public static class EventStatusConfig{
            public boolean Register;
            public boolean Day2Active;
            public boolean Day3Active;
            public boolean Day7Active;
            public boolean EnterGiftBagStore;
            public boolean Share;
            public boolean GetGift;
            public boolean Alliance;
            public boolean Pvp;
            public boolean JoinGroup;
            public boolean Online;
            public boolean FinishGuide;
            public boolean StartCheckOut;
            public boolean EnterGameStore;
            public boolean Pay;
            public boolean LevelUp;
            public boolean ConsumerGold;
            public boolean CancelPay;
        }
    }

    /**
     * Combines a feature flag, numeric settings, per-event switches and a free-form event token
     * map.
     */
    public static class AdjustReportConfig {
        /**
         * A plain boolean that defaults to false when the key is absent.
         */
        public boolean enableImei;
        public ConfigConfig config;
        public EventStatusConfig eventStatus;
        /**
         * A plain string map, so every key in the JSON object is kept as is, including event names
         * not listed in EventTokenConfig.
         */
        public Map<String,String> eventToken;

        /**
         * The int fields read as 0 when absent, and a non-numeric value fails the whole parse.
         */
        public static class ConfigConfig{
            public String appToken;
            public int appSecretId;
            public int appSecretInfo1;
            public int appSecretInfo2;
            public int appSecretInfo3;
            public int appSecretInfo4;
        }
        public static class EventStatusConfig{
            public boolean Register;
            public boolean Day2Active;
            public boolean Day3Active;
            public boolean Day7Active;
            public boolean EnterGiftBagStore;
            public boolean Custom;
            public boolean Share;
            public boolean GetGift;
            public boolean Alliance;
            public boolean Pvp;
            public boolean JoinGroup;
            public boolean Online;
            public boolean FinishGuide;
            public boolean StartCheckOut;
            public boolean EnterGameStore;
            public boolean Pay;
            public boolean LevelUp;
            public boolean ConsumerGold;
            public boolean CancelPay;
        }

        /**
         * Names one string per event, plus LevelUp fields with numeric suffixes; an absent key
         * reads as null.
         */
        public static class EventTokenConfig{
            public String Register;
            public String Day2Active;
            public String Day3Active;
            public String Day7Active;
            public String EnterGiftBagStore;
            public String Share;
            public String GetGift;
            public String Alliance;
            public String Pvp;
            public String JoinGroup;
            public String Online;
            public String FinishGuide;
            public String StartCheckOut;
            public String EnterGameStore;
            public String Pay;
            public String LevelUp;
            public String ConsumerGold;
            public String CancelPay;


            public String LevelUp3;
            public String LevelUp5;
            public String LevelUp6;
            public String LevelUp10;
            public String LevelUp11;
            public String LevelUp13;
            public String LevelUp15;
            public String LevelUp16;
            public String LevelUp19;
            public String LevelUp20;
            public String LevelUp25;
            public String LevelUp30;
            public String LevelUp35;
            public String LevelUp40;
            public String LevelUp45;
            public String LevelUp50;
            public String LevelUp55;
        }
    }
}
