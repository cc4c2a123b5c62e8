package com.ixriza.sdk.report.base;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixriza.sdk.service.provider.ReportProviderService;

import java.util.Map;

/**
 * Route through which other modules reach reporting. Every method only delegates, to the
 * ReportManager singleton or to BusinessDataReporter, so this class keeps no state.
 */
@Route(path = "/omt_sdk_report_base/action")
public class ReportProviderServiceImpl implements ReportProviderService {

    @Override
    public void reportLogin() {
        ReportManager.getInstance().reportLogin();
    }

    @Override
    public void reportOnline() {
        ReportManager.getInstance().reportOnline();
    }

    @Override
    public void reportRetention() {
        ReportManager.getInstance().reportRetentions();
    }

    @Override
    public void reportRegister() {
        ReportManager.getInstance().reportRegister();
    }

    /**
     * Nothing to set up, because every call is forwarded to a singleton.
     */
    @Override
    public void init(Context context) {

    }

    /**
     * 自定义事件上报接口
     * @param eventName 事件名称
     * @param params 具体参数，map中是键值对，请自己定义好参数的传递
     */
    @Override
    public void reportBusinessData(String eventName,Map<String,Object> params) {
        //上报到业务数据平台上
        BusinessDataReporter.getInstance().reportBusinessData(eventName,params);


    }
    @Override
    public void reportShare() {
        ReportManager.getInstance().reportShare();
    }

    /**
     * Like reportBusinessData, this skips ReportManager, so registered instances and the common
     * table are not involved; only the topic argument is added.
     */
    @Override
    public void reportBusinessDataToKafka(String topic, String name, Map<String, Object> params) {
        //上报到业务数据平台上
        BusinessDataReporter.getInstance().reportToKafka(topic,name,params);
    }
}
