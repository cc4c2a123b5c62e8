/*
 * Sends SDK report events to Facebook app events through one shared AppEventsLogger. The module
 * service calls initialize with the app id and report config, which activates the app and creates
 * the logger. Each report method then runs checkConfig, reads its own on/off flag from the
 * config's eventStatus, and logs only when that flag is true. Calling a report method before
 * initialize throws IllegalArgumentException from checkConfig. Custom events ignore the flags, and
 * several SDK-level report calls have empty bodies here.
 */
package com.ixriza.sdk.report.facebook;

import android.app.Application;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.ixriza.sdk.callback.report.bean.IxriZaDataPlatform;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.config.SDKConfig;
import com.ixriza.sdk.report.base.IReportInstance;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;

public class FacebookReportInstance implements IReportInstance {

    /**
     * Volatile so the double-checked lock in getInstance cannot hand another thread a reference to
     * a half-built object.
     */
    private static volatile FacebookReportInstance instance;

    /**
     * Stays null until initialize sets it, and checkConfig treats null as not configured.
     */
    private SDKConfig.FacebookReportConfig config;
    private AppEventsLogger logger;

    private FacebookReportInstance() {
    }

    public static FacebookReportInstance getInstance() {
        if (instance == null) {
            synchronized (FacebookReportInstance.class) {
                if (instance == null) {
                    instance = new FacebookReportInstance();
                }
            }
        }
        return instance;
    }

    /**
     * Package-private, so it is set up from this package, which the module service does before
     * registering the instance. activateApp runs before newLogger, and both use the application
     * object from IxriZaCore.
     */
    void initialize(String facebookAppId, SDKConfig.FacebookReportConfig config) {
        this.config = config;
        Application application = IxriZaCore.getApplication();
        AppEventsLogger.activateApp(application, facebookAppId);
        logger = AppEventsLogger.newLogger(application);
    }

    /**
     * Runs first in every report method that sends something. A missing config or eventStatus
     * section throws, and the message points to the report.facebook part of the config file.
     */
    private void checkConfig() {
        if (config == null || config.eventStatus == null) {
            throw new IllegalArgumentException("请检查onemt-sdk-config.json配置文件的report.facebook内容是否正确！");
        }
    }

    @Override
    public IxriZaDataPlatform getPlatformName() {
        return IxriZaDataPlatform.FACEBOOK;
    }

    @Override
    public void reportRetentions(int day) {
        checkConfig();
        // Only the three day constants inherited from IReportInstance send anything; any other day
        // falls through the switch and is silently ignored.
        switch (day) {
            case RETENTION_2:
                if (config.eventStatus.Day2Active) {
                    logger.logEvent("Day2Active");
                }
                break;
            case RETENTION_3:
                if (config.eventStatus.Day3Active) {
                    logger.logEvent("Day3Active");
                }
                break;
            case RETENTION_7:
                if (config.eventStatus.Day7Active) {
                    logger.logEvent("Day7Active");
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
        logger.logEvent("Register");
    }

    @Override
    public void reportOnline() {
        checkConfig();
        if (!config.eventStatus.Online) {
            return;
        }
        logger.logEvent("Online");
    }

    @Override
    public void reportFinishGuide() {
        checkConfig();
        if (!config.eventStatus.FinishGuide) {
            return;
        }
        logger.logEvent("fb_mobile_tutorial_completion", null);
    }

    @Override
    public void reportLevelUp(String levelNum) {
        checkConfig();
        if (!config.eventStatus.LevelUp) {
            return;
        }
        // Sends two events per level: Facebook's standard level event with the level under
        // fb_level, and one whose name is built from the level, so levelNum "12" also sends
        // "LevelUp12".
        Bundle parameters = new Bundle();
        parameters.putString("fb_level", levelNum);
        logger.logEvent("fb_mobile_level_achieved", parameters);
        logger.logEvent("LevelUp" + levelNum);
    }

    @Override
    public void reportStartCheckOut() {
        checkConfig();
        if (!config.eventStatus.StartCheckOut) {
            return;
        }
        logger.logEvent("fb_mobile_initiated_checkout", null);
    }

    @Override
    public void reportCancelPay() {
        checkConfig();
        if (!config.eventStatus.CancelPay) {
            return;
        }
        logger.logEvent("CancelPay", null);
    }

    @Override
    public void reportPay(String purchaseAmount) { //购买金额
        checkConfig();
        if (!config.eventStatus.Pay) {
            return;
        }
        // Any parse failure, including a null amount or text such as "abc", is caught, and the
        // purchase is still logged with a value of 0 instead of being dropped.
        double purchaseValue;
        try {
            purchaseValue = Double.parseDouble(purchaseAmount);
        } catch (Exception e) {
            purchaseValue = 0;
        }
        // BigDecimal.valueOf keeps the double's shortest decimal form, so "4.99" stays 4.99. The
        // currency is always USD, whatever the caller meant.
        logger.logPurchase(BigDecimal.valueOf(purchaseValue), Currency.getInstance("USD"));
    }

    @Override
    public void reportJoinGroup() {
        checkConfig();
        if (!config.eventStatus.JoinGroup) {
            return;
        }
        logger.logEvent("JoinGroup", null);
    }

    @Override
    public void reportAlliance() {
        checkConfig();
        if (!config.eventStatus.Alliance) {
            return;
        }
        logger.logEvent("Alliance", null);
    }

    @Override
    public void reportPvp() {
        checkConfig();
        if (!config.eventStatus.Pvp) {
            return;
        }
        logger.logEvent("PostScore", null);
    }

    @Override
    public void reportEnterGameStore() {
        checkConfig();
        if (!config.eventStatus.EnterGameStore) {
            return;
        }
        logger.logEvent("SelectContent", null);
    }

    @Override
    public void reportEnterGiftBagStore() {
        checkConfig();
        if (!config.eventStatus.EnterGiftBagStore) {
            return;
        }
        logger.logEvent("PresentOffer", null);
    }

    @Override
    public void reportGetGift() {
        checkConfig();
        if (!config.eventStatus.GetGift) {
            return;
        }
        logger.logEvent("GetGift", null);
    }

    @Override
    public void reportConsumerGold() {
        checkConfig();
        if (!config.eventStatus.ConsumerGold) {
            return;
        }
        logger.logEvent("SpendVirtualCurrency", null);
    }

    @Override
    public void reportShare() {
        checkConfig();
        if (!config.eventStatus.Share) {
            return;
        }
        logger.logEvent("Share", null);
    }

    @Override
    public void reportSdkReport(String tableName, String eventName) {

    }

    @Override
    public void reportSdkReport(Map<String, Object> map) {

    }

    /**
     * Custom events are sent whatever the eventStatus flags say; they need only an initialized
     * config, and name and params go straight to logEvent.
     */
    @Override
    public void reportCustomEvent(String eventName, Bundle params) {
        checkConfig();
        logger.logEvent(eventName, params);
    }

    @Override
    public void reportChannel(Map<String, Object> objectMap) {

    }

    @Override
    public void reportActivate() {

    }

    @Override
    public void reportLogin() {

    }
}
