/*
 * Static reporting facade for game events. Each method forwards to ReportManager or
 * SdkAdReportManager inside a try block, so no report throws to the caller. A
 * NoClassDefFoundError, raised when a reporting module's classes are absent at runtime, is only
 * printed; other throwables go to the logger, except in logEvent, which prints both. The report
 * overloads take values as a Map or Bundle and event names as varargs or a List, and pass them
 * through unchanged.
 */
package com.ixriza.sdk.entry;

import android.os.Bundle;

import com.ixriza.sdk.callback.report.OnDeeplinkListener;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.report.base.ReportManager;
import com.ixriza.sdk.report.base.SdkAdReportManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class IxriZaReport {
    
    /**
     * Deeplink监听器
     */
    public static void setOnDeeplinkListener(OnDeeplinkListener listener) {
        try {
            // The listener is kept by ReportManager; if the module classes are absent it is simply
            // never registered.
            ReportManager.getInstance().setOnDeeplinkListener(listener);
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Throwable e) {
            IxriZaLogger.logError(e);
        }
    }

    /**
     * 通用上报事件
     */
    public static void logEvent(String event, Map<String, String> extras) {
        // A null map becomes an empty one, so an event with no parameters is still reported with
        // an empty JSON object.
        if (null == extras) {
            extras = new HashMap<String, String>();
        }
        JSONObject eventParams = new JSONObject();
        try {
            // A put that throws ends the copy at that key, and the event is still sent below with
            // the keys copied so far.
            for (String key : extras.keySet()) {
                eventParams.put(key, extras.get(key));
            }
        } catch (Throwable e) {
            IxriZaLogger.logError(e);
        }
        try {
            // Unlike the other methods here, both failure kinds are only printed and never go to
            // IxriZaLogger.
            SdkAdReportManager.getInstance().reportEvent(event, eventParams);
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    
    /**
     * SDK运行时错误
     */
    public static void logError(String functionName, String errorTitle) {
        try {
            // This goes to SdkAdReportManager, like logEvent, while the named game events below go
            // to ReportManager.
            SdkAdReportManager.getInstance().reportError(functionName, errorTitle);
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Throwable e) {
            IxriZaLogger.logError(e);
        }
    }
    
    /**
     * 完成新手引导
     */
    public static void reportFinishGuide() {
        try {
            // The no-argument reports carry only the event itself; ReportManager supplies whatever
            // it sends with them.
            ReportManager.getInstance().reportFinishGuide();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Throwable e) {
            IxriZaLogger.logError(e);
        }
    }
    
    /**
     * 玩家升级
     */
    public static void reportLevelUp(String levelName) {
        try {
            // levelName is passed through as given; empty or null names are not checked here.
            ReportManager.getInstance().reportLevelUp(levelName);
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Throwable e) {
            IxriZaLogger.logError(e);
        }
    }

    /**
     * 启动充值
     */
    public static void reportStartCheckOut() {
        try {
            ReportManager.getInstance().reportStartCheckOut();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Throwable e) {
            IxriZaLogger.logError(e);
        }
    }

    /**
     * 取消充值
     */
    public static void reportCancelPay() {
        try {
            ReportManager.getInstance().reportCancelPay();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Throwable e) {
            IxriZaLogger.logError(e);
        }
    }
    
    /**
     * 充值成功
     */
    public static void reportPay(String value) {
        try {
            // value is forwarded as a string with no parsing or validation here.
            ReportManager.getInstance().reportPay(value);
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Throwable e) {
            IxriZaLogger.logError(e);
        }
    }

    /**
     * 加入联盟
     */
    public static void reportJoinGroup() {
        try {
            ReportManager.getInstance().reportJoinGroup();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Throwable e) {
            IxriZaLogger.logError(e);
        }
    }

    /**
     * 建立联盟
     */
    public static void reportAlliance() {
        try {
            // Same forwarding and error handling as reportJoinGroup, only the ReportManager method
            // differs.
            ReportManager.getInstance().reportAlliance();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Throwable e) {
            IxriZaLogger.logError(e);
        }
    }

    /**
     * 玩家pvp
     */
    public static void reportPvp() {
        try {
            ReportManager.getInstance().reportPvp();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Throwable e) {
            IxriZaLogger.logError(e);
        }
    }
    
    /**
     * 浏览商城
     */
    public static void reportEnterGameStore() {
        try {
            ReportManager.getInstance().reportEnterGameStore();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Throwable e) {
            IxriZaLogger.logError(e);
        }
    }
    
    /**
     * 浏览礼包
     */
    public static void reportEnterGiftBagStore() {
        try {
            ReportManager.getInstance().reportEnterGiftBagStore();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Throwable e) {
            IxriZaLogger.logError(e);
        }
    }
    
    /**
     * 领取礼物
     */
    public static void reportGetGift() {
        try {
            ReportManager.getInstance().reportGetGift();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Throwable e) {
            IxriZaLogger.logError(e);
        }
    }
    
    /**
     * 消耗游戏币
     */
    public static void reportConsumerGold() {
        try {
            ReportManager.getInstance().reportConsumerGold();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Throwable e) {
            IxriZaLogger.logError(e);
        }
    }
    
    /**
     * 分享
     */
    public static void reportShare() {
        try {
            // Like the other no-argument reports, a missing module only prints a stack trace.
            ReportManager.getInstance().reportShare();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Throwable e) {
            IxriZaLogger.logError(e);
        }
    }

    /**
     * 事件上报
     * @param name 事件名称
     * @param values 事件上报的数据
     * @param facebookServerEvents facebook上报事件
     */
    public static void report(String name, Map<String, String> values, String... facebookServerEvents) {
        try {
            // The varargs array may be empty and reaches ReportManager as is.
            ReportManager.getInstance().report(name, values, facebookServerEvents);
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Throwable e) {
            IxriZaLogger.logError(e);
        }
    }

    /**
     * 事件上报
     * @param name 事件名称
     * @param values 事件上报的数据
     * @param facebookServerEvents facebook上报事件
     */
    public static void report(String name, Bundle values, String... facebookServerEvents) {
        try {
            // Bundle variant of the call above, forwarded without converting the Bundle to a map.
            ReportManager.getInstance().report(name, values, facebookServerEvents);
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Throwable e) {
            IxriZaLogger.logError(e);
        }
    }

    /**
     * 事件上报
     * @param name 事件名称
     * @param values 事件上报的数据
     * @param facebookServerEvents facebook上报事件
     */
    public static void report(String name, Map<String, String> values, List<String> facebookServerEvents) {
        try {
            // List variant; the list object itself is handed over, not a copy made here.
            ReportManager.getInstance().report(name, values, facebookServerEvents);
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Throwable e) {
            IxriZaLogger.logError(e);
        }
    }

    /**
     * 事件上报
     * @param name 事件名称
     * @param values 事件上报的数据
     * @param facebookServerEvents facebook上报事件
     */
    public static void report(String name, Bundle values, List<String> facebookServerEvents) {
        try {
            // Bundle values with a List of event names, forwarded unchanged like the other
            // overloads.
            ReportManager.getInstance().report(name, values, facebookServerEvents);
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Throwable e) {
            IxriZaLogger.logError(e);
        }
    }
}
