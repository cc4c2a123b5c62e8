/*
 * Contract each SDK module exposes as an ARouter provider, so startup can reach the module by
 * route path and hand it the activity and the parsed config.
 */
package com.ixriza.sdk.core;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.ixriza.sdk.core.config.SDKConfig;

/**
 * 模块初始化服务，OneMTSDK.init 按配置中的模块路由依次调用
 */
public interface IModuleService extends IProvider {
    void initModule(Activity activity, SDKConfig sdkConfig);
}
