/*
 * Connects Facebook reporting to the SDK when the module is started through the ARouter path on
 * the class. initModule needs a facebookReport section with eventStatus and a non-empty Facebook
 * app id. When all are present, it initializes the shared FacebookReportInstance and then
 * registers it with ReportManager. Otherwise it logs the bad config and throws
 * IllegalArgumentException.
 */
package com.ixriza.sdk.report.facebook;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.core.IModuleService;
import com.ixriza.sdk.core.config.SDKConfig;
import com.ixriza.sdk.report.base.ReportManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Facebook数据统计初始化
 */
@Route(path = "/omt_sdk_report_facebook/init")
public class ReportFacebookModuleService implements IModuleService {

    @Override
    public void init(Context context) {
    }

    @Override
    public void initModule(Activity activity, SDKConfig sdkConfig) {
        SDKConfig.FacebookReportConfig facebookReport = sdkConfig.facebookReport;
        if (facebookReport != null && facebookReport.eventStatus != null && sdkConfig.facebook != null && !TextUtils.isEmpty(sdkConfig.facebook.facebookAppId)) {
            FacebookReportInstance facebookReportInstance = FacebookReportInstance.getInstance();
            // Initializing before registering means ReportManager never holds an instance whose
            // checkConfig would still throw.
            facebookReportInstance.initialize(sdkConfig.facebook.facebookAppId, facebookReport);
            ReportManager.getInstance().registerReportInstance(facebookReportInstance);
        } else {
            // The logging is wrapped so that any failure inside it cannot stop the
            // IllegalArgumentException below from being thrown.
            try {
                Map<String, String> data = new HashMap<>();
                data.put("where", "ReportFacebookModuleService|initModule");
                data.put("what", "配置文件内容异常，facebookReport节点异常");
                IxriZaLogger.logInfo("sdkConfig", data);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            throw new IllegalArgumentException("请检查onemt-sdk-config.json配置文件的facebookReport内容是否正确！");
        }
    }
}
