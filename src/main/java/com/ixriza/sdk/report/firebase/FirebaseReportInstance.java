/*
 * Sends SDK report events to Firebase Analytics and, at setup, logs extra events chosen by Remote
 * Config flags. The analytics handle is taken when the singleton is first built, while config and
 * Remote Config are filled in by initialize, which the module service calls before registering the
 * instance. initialize starts an asynchronous fetch, and its completion listener checks the three
 * flag names in eventNames and logs an event for each one that is true. Each report method runs
 * checkConfig, tests its own eventStatus flag, and logs only when that flag is true, so any call
 * made before initialize throws.
 */
package com.ixriza.sdk.report.firebase;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.ixriza.sdk.callback.report.bean.IxriZaDataPlatform;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.config.SDKConfig;
import com.ixriza.sdk.core.http.OneMTSDKHttpEnvironment;
import com.ixriza.sdk.report.base.IReportInstance;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FirebaseReportInstance implements IReportInstance {

    /**
     * Volatile so the double-checked lock in getInstance cannot publish a half-built object to
     * another thread.
     */
    private static volatile FirebaseReportInstance instance;

    private SDKConfig.FirebaseReportConfig config;
    private FirebaseAnalytics analytics;
    private FirebaseRemoteConfig remoteConfig;
    /**
     * Remote Config keys that double as event names, filled by initialize and read later by the
     * fetch listener. The list is never cleared, so another initialize call would append the names
     * again and each true flag would be logged twice.
     */
    private List<String> eventNames;


    /**
     * Runs on the first getInstance call, so IxriZaCore must already have an application context
     * at that point. The analytics handle exists before initialize sets the config.
     */
    private FirebaseReportInstance() {
        eventNames = new ArrayList<>(3);
        analytics = FirebaseAnalytics.getInstance(IxriZaCore.getApplicationContext());
    }

    public static FirebaseReportInstance getInstance() {
        if (instance == null) {
            synchronized (FirebaseReportInstance.class) {
                if (instance == null) {
                    instance = new FirebaseReportInstance();
                }
            }
        }
        return instance;
    }

    void initialize(SDKConfig.FirebaseReportConfig config) {
        this.config = config;
        remoteConfig = FirebaseRemoteConfig.getInstance();
        eventNames.add("Will_Churn");
        eventNames.add("Will_Tutorial");
        eventNames.add("Will_Pay");

        // Outside the release environment the minimum fetch interval is 0, so each start fetches
        // fresh values instead of reusing cached ones. Release keeps the library's default
        // interval.
        if (IxriZaCore.getHttpEnvironment() != OneMTSDKHttpEnvironment.RELEASE) {
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(0)
                    .build();
            remoteConfig.setConfigSettingsAsync(configSettings);
        }

        // Defaults come from the bundled XML resource, so getBoolean has a value for each flag
        // even when the fetch fails.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        remoteConfig.fetchAndActivate()
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        // Success and failure only change the log line. The loop below runs either
                        // way, reading fetched values on success and otherwise the previously
                        // active values or the defaults.
                        if (task.isSuccessful()) {
                            LogUtil.d("remote config fetch succeed");
                        } else {
                            LogUtil.d("remote config fetch failed");
                        }
                        // 打印配置
                        for (String name : eventNames) {
                            // Each true flag is sent as an analytics event with the same name and
                            // an empty Bundle; for example, Will_Pay set to true sends an event
                            // named Will_Pay.
                            boolean flag = remoteConfig.getBoolean(name);
                            if (flag) {
                                // 上报
                                analytics.logEvent(name, new Bundle());
                                LogUtil.d(name + " is true");
                            } else {
                                LogUtil.d(name + " is false");
                            }
                        }
                    }
                });
    }

    /**
     * Guards the report methods that send events. A missing config or eventStatus section throws,
     * and the message points to the report.firebase part of the config file.
     */
    private void checkConfig() {
        if (config == null || config.eventStatus == null) {
            throw new IllegalArgumentException("请检查onemt-sdk-config.json配置文件的report.firebase内容是否正确！");
        }
    }

    @Override
    public IxriZaDataPlatform getPlatformName() {
        return IxriZaDataPlatform.FIREBASE;
    }

    @Override
    public void reportActivate() {

    }

    @Override
    public void reportLogin() {

    }

    @Override
    public void reportRetentions(int day) {
        checkConfig();
        // Only the three day constants inherited from IReportInstance are handled; any other day
        // is silently ignored.
        switch (day) {
            case RETENTION_2:
                if (config.eventStatus.Day2Active) {
                    analytics.logEvent("Day2Active", null);
                }
                break;
            case RETENTION_3:
                if (config.eventStatus.Day3Active) {
                    analytics.logEvent("Day3Active", null);
                }
                break;
            case RETENTION_7:
                if (config.eventStatus.Day7Active) {
                    analytics.logEvent("Day7Active", null);
                }
                break;
        }
    }

    @Override
    public void reportRegister() {
        checkConfig();
        if (!config.eventStatus.Register) {
            return;
        }
        analytics.logEvent("Register", null);
    }

    @Override
    public void reportOnline() {
        checkConfig();
        if (!config.eventStatus.Online) {
            return;
        }
        analytics.logEvent("Online", null);
    }

    @Override
    public void reportFinishGuide() {
        checkConfig();
        if (!config.eventStatus.FinishGuide) {
            return;
        }
        analytics.logEvent("tutorial_complete", null);
    }

    @Override
    public void reportLevelUp(String levelNum) {
        checkConfig();
        if (!config.eventStatus.LevelUp) {
            return;
        }
        // Sends Firebase's level_up event with the level under "level", plus a per-level event, so
        // levelNum "3" also sends "LevelUp3".
        Bundle bundle = new Bundle();
        bundle.putString("level", levelNum);
        analytics.logEvent("level_up", bundle);
        analytics.logEvent("LevelUp" + levelNum, null);
    }

    @Override
    public void reportStartCheckOut() {
        checkConfig();
        if (!config.eventStatus.StartCheckOut) {
            return;
        }
        analytics.logEvent("InitiatedCheckout", null);
    }

    @Override
    public void reportCancelPay() {
        checkConfig();
        if (!config.eventStatus.CancelPay) {
            return;
        }
        analytics.logEvent("CancelPay", null);
    }

    @Override
    public void reportPay(String purchaseAmount) { //购买金额
        checkConfig();
        if (!config.eventStatus.Pay) {
            return;
        }
        // The amount goes in as a double "value" with the currency fixed at USD. If Double.valueOf
        // throws on null or on text such as "abc", the exception is caught and the event is still
        // sent with value 0.
        Bundle bundle = new Bundle();
        double value;
        try {
            value = Double.valueOf(purchaseAmount);
        } catch (Exception e) {
            value = 0;
        }
        bundle.putDouble("value", value);
        bundle.putString("currency", "USD");
        analytics.logEvent("Pay", bundle);
    }

    @Override
    public void reportJoinGroup() {
        checkConfig();
        if (!config.eventStatus.JoinGroup) {
            return;
        }
        analytics.logEvent("join_group", null);
    }

    @Override
    public void reportAlliance() {
        checkConfig();
        if (!config.eventStatus.Alliance) {
            return;
        }
        analytics.logEvent("Alliance", null);
    }

    @Override
    public void reportPvp() {
        checkConfig();
        if (!config.eventStatus.Pvp) {
            return;
        }
        analytics.logEvent("PostScore", null);
    }

    @Override
    public void reportEnterGameStore() {
        checkConfig();
        if (!config.eventStatus.EnterGameStore) {
            return;
        }
        analytics.logEvent("select_content", null);
    }

    @Override
    public void reportEnterGiftBagStore() {
        checkConfig();
        if (!config.eventStatus.EnterGiftBagStore) {
            return;
        }
        analytics.logEvent("present_offer", null);
    }

    @Override
    public void reportGetGift() {
        checkConfig();
        if (!config.eventStatus.GetGift) {
            return;
        }
        analytics.logEvent("GetGift", null);
    }

    @Override
    public void reportConsumerGold() {
        checkConfig();
        if (!config.eventStatus.ConsumerGold) {
            return;
        }
        analytics.logEvent("spend_virtual_currency", null);
    }

    @Override
    public void reportShare() {
        checkConfig();
        if (!config.eventStatus.Share) {
            return;
        }
        analytics.logEvent("share", null);
    }

    @Override
    public void reportSdkReport(String tableName, String eventName) {

    }

    @Override
    public void reportSdkReport(Map<String, Object> map) {

    }

    /**
     * Custom events skip every eventStatus flag; they need only an initialized config, and name
     * and params go straight to logEvent.
     */
    @Override
    public void reportCustomEvent(String eventName, Bundle params) {
        checkConfig();
        analytics.logEvent(eventName, params);
    }

    @Override
    public void reportChannel(Map<String, Object> objectMap) {

    }

}
