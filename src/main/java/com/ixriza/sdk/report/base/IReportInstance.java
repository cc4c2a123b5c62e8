package com.ixriza.sdk.report.base;

import android.os.Bundle;

import com.ixriza.sdk.callback.report.bean.IxriZaDataPlatform;

import java.util.Map;

/**
 * 类描述：上报接口
 */
public interface IReportInstance {
    /**
     * These event names are shared by the big-data table and every platform. ReportManager passes
     * the same key to both, so renaming one renames the event everywhere.
     */
    String EVENT_KEY_REGISTER = "Register";//注册
    String EVENT_KEY_LEVEL_UP = "LevelUp";  //等级提升
    String EVENT_KEY_START_CHECKOUT = "InitiatedCheckout";//开始结算
    String EVENT_KEY_CANCEL_PAY = "CancelPay";//取消支付
    String EVENT_KEY_PAY = "Pay";             //购买
    String EVENT_KEY_JOIN_GROUP = "JoinGroup";//加入群
    String EVENT_KEY_ALLIANCE = "Alliance";//联盟
    String EVENT_KEY_POST_SCORE = "PostScore";//发贴分享
    String EVENT_KEY_SELECT_CONTENT = "SelectContent";//进入充值界面
    String EVENT_KEY_PRESENT_OFFER = "PresentOffer";//进入礼包界面
    String EVENT_KEY_GET_GIFT = "GetGift";//领取礼包
    String EVENT_KEY_SPEND_VIRTUAL_CURRENCY = "SpendVirtualCurrency";//金币消费
    /**
     * Install is sent only to the big-data table, from ReportManager.reportActivate; registered
     * instances are not called for it.
     */
    String EVENT_KEY_INSTALL = "Install";//安装激活
    String EVENT_KEY_ONLINE = "Online";//在线
    String EVENT_KEY_SHARE = "Share";//分享
    String EVENT_KEY_GUIDE = "Tutorial";//完成引导

    /**
     * Each retention key pairs with the day number below, e.g. Day2Active with 2. RetentionReport
     * hands ReportManager both values, and the day is what reaches reportRetentions.
     */
    String EVENT_KEY_RETENTION_2 = "Day2Active";  //次日留存
    String EVENT_KEY_RETENTION_3 = "Day3Active";  //3日留存
    String EVENT_KEY_RETENTION_7 = "Day7Active";  //7日留存
    int RETENTION_2 = 2;  //次日留存
    int RETENTION_3 = 3;  //3日留存
    int RETENTION_7 = 7;  //7日留存




    //大数据统计相关字符串
    String BIG_DATA_COMMON_TABLE_NAME = "l_sdk_reportevent";



    /**
     * ReportManager compares this by identity with the platform named in a custom report. Only the
     * first registered instance that matches receives the event, and IXRIZA events never reach any
     * instance.
     */
    IxriZaDataPlatform getPlatformName();

    /**
     * 激活事件统计
     */
    void reportActivate();


    /**
     * SDK中所有分析平台的自定义事件上报
     * @param eventName 事件名称
     * @param extras 事件的额外参数
     */
    void reportCustomEvent(String eventName, Bundle extras);

    /**
     * 自定义事件上报到SDK平台端
     * @param paramsMap 事件的参数
     */
    void reportSdkReport(Map<String,Object> paramsMap);

    /**
     * 自定义事件上报到SDK平台端，
     * 参考 {@link #reportSdkReport(Map paramsMap)}
     * @param tableName 表名
     * @param eventName 事件名称
     */
    void reportSdkReport(final String tableName,final String eventName);

    /**
     * 升级事件统计
     */
    void reportLevelUp(String citylvl);

    /**
     * 留存统计
     * @param day 具体的天数
     */
    void reportRetentions(int day);
    /**
     * 注册事件统计
     */
    void reportRegister();

    /**
     * 登录事件统计
     */
    void reportLogin();

    /**
     * 开始结算
     */
    void reportStartCheckOut();


    /**
     * 取消支付
     *
     */
    void reportCancelPay();

    /**
     * 加入群
     */
    void reportJoinGroup();


    /**
     * 在线时长
     */
    void reportOnline();

    /**
     * 完成引导
     */
    void reportFinishGuide();

    /**
     * 加入联盟活动
     */
    void reportAlliance();

    /**
     * pvp成功,发贴分享
     */
    void reportPvp();

    /**
     * 玩家进入充值界面
     */
    void reportEnterGameStore();

    /**
     * 玩家进入礼包界面
     */
    void reportEnterGiftBagStore();

    /**
     * 玩家领取礼包
     */
    void reportGetGift();

    /**
     * 玩家金币消耗
     */
    void reportConsumerGold();

    /**
     * 分享
     */
    void reportShare();

    /**
     * 渠道数据上报
     * @param map
     */
    void reportChannel(Map<String, Object> map);

    /**
     * Sdk中所有分析平台的购买
     * @param price 购买的金额
     */
    void reportPay(String price);

}
