/*
 * Reporting service contract fetched through ARouter: it sends business events by name with a
 * parameter map, or to Kafka under a parent group and a name, plus fixed lifecycle events that
 * take no arguments.
 */
package com.ixriza.sdk.service.provider;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.Map;

public interface ReportProviderService extends IProvider {
    //业务行为
    void reportBusinessData(String eventName, Map<String,Object> report);
    //业务行为-数据类
    void reportBusinessDataToKafka(String eventParent, String eventName, Map<String,Object> report);

    //活跃用户
    void reportOnline();
    //留存
    void reportRetention();
    //登录成功
    void reportLogin();
    //注册成功
    void reportRegister();

    //分享
    void reportShare();
}
