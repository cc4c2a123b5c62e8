/*
 * Collects analytics events from the game and spreads them over several sinks. Most named report
 * methods first write the event to the big-data common table through SdkAdReportManager, then walk
 * the registered IReportInstance list in registration order, calling the typed method and usually
 * reportSdkReport with the same event key. reportActivate reaches only SdkAdReportManager, while
 * reportLogin and reportChannel write no common-table row. The report overloads instead route one
 * custom event per named platform through internalReport. The instance list and the deep-link
 * listener are the shared state, and no method here removes an instance.
 */
package com.ixriza.sdk.report.base;

import android.os.Bundle;
import android.text.TextUtils;

import com.ixriza.sdk.callback.report.OnDeeplinkListener;
import com.ixriza.sdk.callback.report.bean.IxriZaDataPlatform;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.component.util.StringUtil;
import com.ixriza.sdk.component.util.ToastUtil;
import com.ixriza.sdk.core.IxriZaCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static com.ixriza.sdk.report.base.IReportInstance.*;

/**
 * 类描述：上报总管理器
 */
public class ReportManager {

    /**
     * Registered platforms in registration order; every fan-out walks it front to back, and
     * internalReport picks the first match, so order decides which instance wins when two report
     * the same platform. Duplicates are rejected by contains, which compares with equals.
     */
    private List<IReportInstance> reportInstanceList;

    /**
     * Stored only for callers to read back through getOnDeeplinkListener; nothing in this class
     * invokes it.
     */
    private OnDeeplinkListener onDeeplinkListener;

    private ReportManager() {
        reportInstanceList =  new ArrayList<>();
    }


    /**
     * Holder idiom: the JVM initializes InstanceHolder, and so builds the single ReportManager, on
     * the first getInstance call.
     */
    private static class InstanceHolder {
        private static final ReportManager instance = new ReportManager();
    }

    public static ReportManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 注册上报类
     * @param reportInstance
     */
    public void registerReportInstance(IReportInstance reportInstance) {
        // Null is ignored rather than stored, so the fan-out loops never meet a null element added
        // through this method.
        if(reportInstance == null) {
            return;
        }
        if(!reportInstanceList.contains(reportInstance)) {
            this.reportInstanceList.add(reportInstance);
        }
    }

    /**
     * 注册上报类
     * @param reportInstanceArray
     */
    public void registerReportInstance(IReportInstance... reportInstanceArray) {
        // Same rules as the single-argument overload, applied per element: a null or empty array
        // does nothing, null elements are skipped, and an instance already listed, or repeated
        // later in the same array, is added only once.
        if(reportInstanceArray != null && reportInstanceArray.length >0)
            for(IReportInstance instance : reportInstanceArray) {
                if(instance == null) {
                    continue;
                }
                if(!reportInstanceList.contains(instance)) {
                    this.reportInstanceList.add(instance);
                }
            }
    }

    /**
     * 获取深度链接监听
     */
    public OnDeeplinkListener getOnDeeplinkListener() {
        return onDeeplinkListener;
    }

    /**
     * 设置深度链接监听
     * @param onDeeplinkListener
     */
    public void setOnDeeplinkListener(OnDeeplinkListener onDeeplinkListener) {
        this.onDeeplinkListener = onDeeplinkListener;
    }

    /**
     * 激活事件统计
     */
    public void reportActivate() {
        // Install goes out twice through SdkAdReportManager, once through its own reportActivate
        // and once to the common table as Install; registered instances are not called, so
        // IReportInstance.reportActivate is not reached from this method.
        SdkAdReportManager.getInstance().reportActivate();
        SdkAdReportManager.getInstance().reportToBigData(IReportInstance.BIG_DATA_COMMON_TABLE_NAME, IReportInstance.EVENT_KEY_INSTALL, null);
    }


    /**
     * 留存事件统计
     */
    public void reportRetentions() {
        // The check runs against the application context from IxriZaCore; each time the callback
        // fires with an event key and a day count, that event reaches the common table first and
        // then every instance.
        RetentionReport.checkRetention(IxriZaCore.getApplicationContext(), new RetentionReport.RetentionCallback() {
            @Override
            public void report(String eventKey, int day) {
                LogUtil.e("report:" + eventKey);
                SdkAdReportManager.getInstance().reportToBigData(BIG_DATA_COMMON_TABLE_NAME, eventKey, null);
                // A failing instance is logged and skipped so the remaining platforms still get
                // the event. The same per-instance try is used in every fan-out below.
                for (IReportInstance reportInstance : reportInstanceList) {
                    try {
                        reportInstance.reportRetentions(day);
                        reportInstance.reportSdkReport(BIG_DATA_COMMON_TABLE_NAME, eventKey);
                    } catch (Exception e) {
                        IxriZaLogger.logError(e);
                    }
                }
            }
        });
    }


    /**
     * 注册成功统计
     */
    public void reportRegister() {
        // Register is written to the common table before any instance is called, so a throwing
        // instance cannot stop the table write; each instance then gets its typed call followed by
        // reportSdkReport with Register.
        SdkAdReportManager.getInstance().reportToBigData(IReportInstance.BIG_DATA_COMMON_TABLE_NAME, IReportInstance.EVENT_KEY_REGISTER, null);
        for (IReportInstance reportInstance : reportInstanceList) {
            try {
                reportInstance.reportRegister();
                reportInstance.reportSdkReport(BIG_DATA_COMMON_TABLE_NAME, EVENT_KEY_REGISTER);
            } catch (Exception e) {
                IxriZaLogger.logError(e);
            }
        }
    }

    public void reportLogin() {
        // Login differs from the other fan-outs: it uses SdkAdReportManager.reportLogin instead of
        // a common-table row, and instances get only their typed reportLogin, with no
        // reportSdkReport call.
        SdkAdReportManager.getInstance().reportLogin();

        for (IReportInstance reportInstance : reportInstanceList) {
            try {
                reportInstance.reportLogin();
            } catch (Exception e) {
                IxriZaLogger.logError(e);
            }
        }

    }

    /**
     * 在线时长
     */
    public void reportOnline() {
        // Online is sent both through SdkAdReportManager's own reportOnline and as an Online row
        // in the common table, then to each instance.
        SdkAdReportManager.getInstance().reportOnline();
        SdkAdReportManager.getInstance().reportToBigData(IReportInstance.BIG_DATA_COMMON_TABLE_NAME, EVENT_KEY_ONLINE, null);//上报统计

        for (IReportInstance reportInstance : reportInstanceList) {
            try {
                reportInstance.reportOnline();
                reportInstance.reportSdkReport(BIG_DATA_COMMON_TABLE_NAME, EVENT_KEY_ONLINE);
            } catch (Exception e) {
                IxriZaLogger.logError(e);
            }
        }
    }

    /**
     * 引导完成
     */
    public void reportFinishGuide() {
        // As with Online, the guide event uses a dedicated SdkAdReportManager call plus a
        // common-table row under the key Tutorial.
        SdkAdReportManager.getInstance().reportGuide();
        SdkAdReportManager.getInstance().reportToBigData(IReportInstance.BIG_DATA_COMMON_TABLE_NAME, IReportInstance.EVENT_KEY_GUIDE, null);

        for (IReportInstance reportInstance : reportInstanceList) {
            try {
                reportInstance.reportFinishGuide();
                reportInstance.reportSdkReport(BIG_DATA_COMMON_TABLE_NAME, EVENT_KEY_GUIDE);
            } catch (Exception e) {
                IxriZaLogger.logError(e);
            }
        }
    }

    /**
     * 升级事件统计
     *
     * @param citylvl 等级
     */
    public void reportLevelUp(String citylvl) {

        //等级为空时直接返回，不做上报
        if (StringUtil.isEmpty(citylvl)) {
            return;
        }
        // Two common-table rows per level-up: the generic LevelUp with the level as a parameter,
        // and a row whose event name carries the level. For citylvl "5" the second row is named
        // LevelUp5 and has no parameters.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("citylvl", citylvl);
        SdkAdReportManager.getInstance().reportToBigData(IReportInstance.BIG_DATA_COMMON_TABLE_NAME, IReportInstance.EVENT_KEY_LEVEL_UP, paramsMap);
        SdkAdReportManager.getInstance().reportToBigData(IReportInstance.BIG_DATA_COMMON_TABLE_NAME, IReportInstance.EVENT_KEY_LEVEL_UP+citylvl, null);//某具体等级日志

        for (IReportInstance reportInstance : reportInstanceList) {
            try {
                reportInstance.reportLevelUp(citylvl);
                // A fresh map per instance, so what one instance does with its map cannot reach
                // the next; it carries tablename and eventname alongside citylvl for the map-based
                // reportSdkReport.
                Map<String, Object> paramsMap1 = new HashMap<>();
                paramsMap1.put("citylvl", citylvl);
                paramsMap1.put("tablename", BIG_DATA_COMMON_TABLE_NAME);
                paramsMap1.put("eventname", EVENT_KEY_LEVEL_UP);

                reportInstance.reportSdkReport(paramsMap1);
                // Mirrors the level-specific table row, e.g. LevelUp5, for this instance; if the
                // map-based call above throws, only this instance skips it.
                reportInstance.reportSdkReport(BIG_DATA_COMMON_TABLE_NAME, IReportInstance.EVENT_KEY_LEVEL_UP+citylvl);
            } catch (Exception e) {
                IxriZaLogger.logError(e);
            }
        }
    }

    /**
     * 开始结算
     */
    public void reportStartCheckOut() {

        SdkAdReportManager.getInstance().reportToBigData(IReportInstance.BIG_DATA_COMMON_TABLE_NAME, IReportInstance.EVENT_KEY_START_CHECKOUT, null);//上报统计

        for (IReportInstance reportInstance : reportInstanceList) {
            try {
                reportInstance.reportStartCheckOut();
                reportInstance.reportSdkReport(BIG_DATA_COMMON_TABLE_NAME, EVENT_KEY_START_CHECKOUT);
            } catch (Exception e) {
                IxriZaLogger.logError(e);
            }
        }
    }

    /**
     * 取消支付
     */
    public void reportCancelPay() {
        SdkAdReportManager.getInstance().reportToBigData(IReportInstance.BIG_DATA_COMMON_TABLE_NAME, IReportInstance.EVENT_KEY_CANCEL_PAY, null);

        for (IReportInstance reportInstance : reportInstanceList) {
            try {
                reportInstance.reportCancelPay();
                reportInstance.reportSdkReport(BIG_DATA_COMMON_TABLE_NAME, EVENT_KEY_CANCEL_PAY);
            } catch (Exception e) {
                IxriZaLogger.logError(e);
            }
        }
    }

    /**
     * 购买支付成功,价格必须是string这样的参数
     *
     * @param price 购买的金额
     */
    public void reportPay(final String price) {
        //增加对数字检查
        try {
            // Parsing is only a check: the parsed value is discarded and the original string is
            // what gets reported. Double.valueOf throws on null or on text such as "$4.99", but
            // accepts "4.99" and "1e3".
            Double.valueOf(price);
        } catch (Exception e) {//不是数字
            try {
                Map<String,String> params = new HashMap<String, String>();
                params.put("where", "ReportManager|reportPay");
                params.put("what", "price：" + price);
                IxriZaLogger.logInfo("reportPayFailed", params);
            }catch (Throwable e1) {
                e1.printStackTrace();
            }

            // Outside release mode the developer also gets a long toast; in release mode the
            // problem is only logged. Either way the method falls through and still reports the
            // price string unchanged.
            if(!IxriZaCore.isHttpEnvironmentReleaseMode()) {//非线上环境弹个toast提示
                ToastUtil.showToastLong(IxriZaCore.getApplicationContext(),
                        "传入的付费金额有错误，只能是纯数字，不能包含货币字符串！");
            }

        }
        // The common-table row carries price as the raw string, so a value such as "4.99" is not
        // converted to a number here.
        final Map<String,Object> paramsMap = new HashMap<>();
        paramsMap.put("price", price);
        SdkAdReportManager.getInstance().reportToBigData(IReportInstance.BIG_DATA_COMMON_TABLE_NAME, IReportInstance.EVENT_KEY_PAY, paramsMap);
        for (IReportInstance reportInstance : reportInstanceList) {
            try {
                reportInstance.reportPay(price);
                // Unlike most fan-outs, Pay uses only the map-based reportSdkReport, with
                // tablename, eventname and price in a new map for each instance.
                Map<String,Object> paramsMap1 = new HashMap<>();
                paramsMap1.put("tablename",BIG_DATA_COMMON_TABLE_NAME);
                paramsMap1.put("eventname",EVENT_KEY_PAY);
                paramsMap1.put("price", price);
                reportInstance.reportSdkReport(paramsMap1);
            } catch (Exception e) {
                IxriZaLogger.logError(e);
            }
        }
    }

    /**
     * 加入群
     */
    public void reportJoinGroup() {
        SdkAdReportManager.getInstance().reportToBigData(IReportInstance.BIG_DATA_COMMON_TABLE_NAME, IReportInstance.EVENT_KEY_JOIN_GROUP, null);

        for (IReportInstance reportInstance : reportInstanceList) {
            try {
                reportInstance.reportJoinGroup();
                reportInstance.reportSdkReport(BIG_DATA_COMMON_TABLE_NAME, EVENT_KEY_JOIN_GROUP);
            } catch (Exception e) {
                IxriZaLogger.logError(e);
            }
        }
    }

    /**
     * 加入联盟活动
     */
    public void reportAlliance() {
        SdkAdReportManager.getInstance().reportToBigData(IReportInstance.BIG_DATA_COMMON_TABLE_NAME, IReportInstance.EVENT_KEY_ALLIANCE, null);

        for (IReportInstance reportInstance : reportInstanceList) {
            try {
                reportInstance.reportAlliance();
                reportInstance.reportSdkReport(BIG_DATA_COMMON_TABLE_NAME, EVENT_KEY_ALLIANCE);
            } catch (Exception e) {
                IxriZaLogger.logError(e);
            }
        }
    }

    /**
     * pvp成功,发贴分享
     */
    public void reportPvp() {
        // The pvp event is filed under the PostScore key, both in the table and for each instance.
        SdkAdReportManager.getInstance().reportToBigData(IReportInstance.BIG_DATA_COMMON_TABLE_NAME, IReportInstance.EVENT_KEY_POST_SCORE, null);

        for (IReportInstance reportInstance : reportInstanceList) {
            try {
                reportInstance.reportPvp();
                reportInstance.reportSdkReport(BIG_DATA_COMMON_TABLE_NAME, EVENT_KEY_POST_SCORE);
            } catch (Exception e) {
                IxriZaLogger.logError(e);
            }
        }

    }

    /**
     * 玩家进入充值界面
     */
    public void reportEnterGameStore() {
        // Entering the store is recorded as SelectContent.
        SdkAdReportManager.getInstance().reportToBigData(IReportInstance.BIG_DATA_COMMON_TABLE_NAME, IReportInstance.EVENT_KEY_SELECT_CONTENT, null);

        for (IReportInstance reportInstance : reportInstanceList) {
            try {
                reportInstance.reportEnterGameStore();
                reportInstance.reportSdkReport(BIG_DATA_COMMON_TABLE_NAME, EVENT_KEY_SELECT_CONTENT);
            } catch (Exception e) {
                IxriZaLogger.logError(e);
            }
        }
    }

    /**
     * 玩家进入礼包界面
     */
    public void reportEnterGiftBagStore() {
        // Entering the gift-bag screen is recorded as PresentOffer.
        SdkAdReportManager.getInstance().reportToBigData(IReportInstance.BIG_DATA_COMMON_TABLE_NAME, IReportInstance.EVENT_KEY_PRESENT_OFFER, null);

        for (IReportInstance reportInstance : reportInstanceList) {
            try {
                reportInstance.reportEnterGiftBagStore();
                reportInstance.reportSdkReport(BIG_DATA_COMMON_TABLE_NAME, EVENT_KEY_PRESENT_OFFER);
            } catch (Exception e) {
                IxriZaLogger.logError(e);
            }
        }
    }

    /**
     * 玩家领取礼包
     */
    public void reportGetGift() {
        SdkAdReportManager.getInstance().reportToBigData(IReportInstance.BIG_DATA_COMMON_TABLE_NAME, IReportInstance.EVENT_KEY_GET_GIFT, null);

        for (IReportInstance reportInstance : reportInstanceList) {
            try {
                reportInstance.reportGetGift();
                reportInstance.reportSdkReport(BIG_DATA_COMMON_TABLE_NAME, EVENT_KEY_GET_GIFT);
            } catch (Exception e) {
                IxriZaLogger.logError(e);
            }
        }
    }

    /**
     * 玩家金币消耗
     */
    public void reportConsumerGold() {
        // Gold spending is recorded as SpendVirtualCurrency.
        SdkAdReportManager.getInstance().reportToBigData(IReportInstance.BIG_DATA_COMMON_TABLE_NAME, IReportInstance.EVENT_KEY_SPEND_VIRTUAL_CURRENCY, null);

        for (IReportInstance reportInstance : reportInstanceList) {
            try {
                reportInstance.reportConsumerGold();
                reportInstance.reportSdkReport(BIG_DATA_COMMON_TABLE_NAME, EVENT_KEY_SPEND_VIRTUAL_CURRENCY);
            } catch (Exception e) {
                IxriZaLogger.logError(e);
            }
        }
    }

    /**
     * 分享
     */
    public void reportShare() {
        SdkAdReportManager.getInstance().reportToBigData(IReportInstance.BIG_DATA_COMMON_TABLE_NAME, IReportInstance.EVENT_KEY_SHARE, null);

        for (IReportInstance reportInstance : reportInstanceList) {
            try {
                reportInstance.reportShare();

                reportInstance.reportSdkReport(BIG_DATA_COMMON_TABLE_NAME, EVENT_KEY_SHARE);
            } catch (Exception e) {
                IxriZaLogger.logError(e);
            }
        }
    }


    /**
     * 根据事件名称和数据平台进行上报
     *
     * @param eventName 事件名称
     * @param params    事件参数，会转成Bundle对象
     * @param platforms 上报平台列表，可以上报多个平台，也可以上报一个平台
     *                  如果一个也不传，不上报
     */
    public void report(String eventName, Map<String, String> params, String... platforms) {
        // A null or empty platform list, or an empty event name, ends the call before anything is
        // converted or sent. Each platform name is resolved on its own, so passing two names, or
        // the same name twice, reports the event twice.
        if (platforms == null || platforms.length == 0 || TextUtils.isEmpty(eventName)) {
            return;
        }
        // Converted once, so every platform in the loop receives the same Bundle object.
        Bundle bundle = mapToBundle(params);
        for (String platform : platforms) {
            internalReport(eventName, bundle, IxriZaDataPlatform.getIxriZaDataPlatform(platform));
        }
    }

    /**
     * 根据事件名称和数据平台进行上报
     *
     * @param eventName 事件名称
     * @param params    事件参数，会转成Bundle对象
     * @param platforms 上报平台列表，如果为空，不上报
     */
    public void report(String eventName, Map<String, String> params, List<String> platforms) {
        if (platforms == null || platforms.size() == 0 || TextUtils.isEmpty(eventName)) {
            return;
        }

        Bundle bundle = mapToBundle(params);
        for (String platform: platforms) {
            internalReport(eventName, bundle, IxriZaDataPlatform.getIxriZaDataPlatform(platform));
        }
    }


    //Map类型转化为Bundle类型
    private Bundle mapToBundle(Map<String, String> map) {
        // A null map yields an empty Bundle rather than null, so internalReport always gets a
        // Bundle from this path. Keys and values are cast to String, and a null value is stored as
        // a null string entry.
        Bundle bundle = new Bundle();
        if (map != null) {
            Iterator iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                bundle.putString(key, value);
            }
        }
        return bundle;
    }


    /**
     * 根据事件名称和数据平台进行上报
     *
     * @param eventName 事件名称
     * @param bundle    上报的扩展数据内容
     * @param platforms 上报平台列表，可以上报多个平台，也可以上报一个平台
     *                  如果一个也不传，不上报
     */
    public void report(String eventName, Bundle bundle, String... platforms) {
        // Unlike the Map overloads, the caller's Bundle is passed through as is and may be null;
        // internalReport then sends an empty parameter map for IXRIZA, and instances receive the
        // null.
        if (platforms == null || platforms.length == 0 || TextUtils.isEmpty(eventName)) {
            return;
        }
        for (String platform : platforms) {
            internalReport(eventName, bundle, IxriZaDataPlatform.getIxriZaDataPlatform(platform));
        }
    }

    /**
     * 根据事件名称和数据平台进行上报
     *
     * @param eventName 事件名称
     * @param bundle    上报的扩展数据内容
     * @param platforms 上报平台列表，可以上报多个平台，也可以上报一个平台
     *                  如果一个也不传，不上报
     */
    public void report(String eventName, Bundle bundle, List<String> platforms) {
        if (platforms == null || platforms.size() == 0 || TextUtils.isEmpty(eventName)) {
            return;
        }

        for (String platform : platforms) {
            internalReport(eventName, bundle, IxriZaDataPlatform.getIxriZaDataPlatform(platform));

        }
    }


    /**
     * 上报方法，对所有的场景都适用
     *
     * @param eventName
     * @param bundle
     * @param platform 上报的数据平台，ONEMT平台上报到SDK平台，其他平台交给对应的IReportInstance上报
     */
    private void internalReport(String eventName, Bundle bundle, IxriZaDataPlatform platform) {
        try {
            // IXRIZA events go only to the big-data common table and return at once; no registered
            // instance sees them.
            if (platform == IxriZaDataPlatform.IXRIZA) {
                //SDK平台
                Map<String, Object> paramsMap = new HashMap<String, Object>();
                // A null or empty Bundle still produces a common-table row, just with an empty
                // parameter map; values keep their Bundle types because the map holds Object.
                if(bundle != null && bundle.size() > 0)
                    for(String key : bundle.keySet()) {
                        paramsMap.put(key,bundle.get(key));
                    }

                SdkAdReportManager.getInstance().reportToBigData(BIG_DATA_COMMON_TABLE_NAME, eventName, paramsMap);
                return;
            }

                    //只上报到第一个匹配的平台
                    for (IReportInstance reportInstance : reportInstanceList) {
                        try {
                            // If this instance throws, from getPlatformName or reportCustomEvent,
                            // the error is logged and the loop moves on, so a later instance for
                            // the same platform can still receive the event. A platform with no
                            // matching instance drops the event without any log.
                            if(reportInstance.getPlatformName() == platform) {
                                reportInstance.reportCustomEvent(eventName,bundle);
                                return;
                            }
                        } catch (Exception e) {
                            IxriZaLogger.logError(e);
                        }
                    }


        } catch (Exception e) {
            // This outer catch covers the IXRIZA branch, such as a failure inside reportToBigData,
            // and only prints the stack trace instead of using IxriZaLogger.
            e.printStackTrace();
        }
    }


    /**
     * Channel data goes to instances only: nothing is written to the common table and no
     * reportSdkReport follows. The same map object is passed to each instance in turn.
     */
    public void reportChannel(Map<String, Object> map) {

        // Each instance has its own try, so an exception from one does not stop the later ones.
        for (IReportInstance reportInstance : reportInstanceList) {
            try {
                reportInstance.reportChannel(map);
            } catch (Exception e) {
                // Failures here are printed rather than sent to IxriZaLogger as in the other
                // fan-outs.
                e.printStackTrace();
            }
        }
    }
}
