/*
 * Connects Firebase reporting to the SDK through the ARouter path on the class. initModule needs
 * only a firebaseReport section with eventStatus, and no app id. When it is present, the shared
 * FirebaseReportInstance is initialized first and then registered with ReportManager, so
 * registered calls find a config already set. Otherwise the bad config is logged and an
 * IllegalArgumentException is thrown.
 */
package com.ixriza.sdk.report.firebase;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.core.IModuleService;
import com.ixriza.sdk.core.config.SDKConfig;
import com.ixriza.sdk.report.base.ReportManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Firebase数据统计初始化
 */
@Route(path = "/omt_sdk_report_firebase/init")
public class ReportFirebaseModuleService implements IModuleService {

    @Override
    public void init(Context context) {
    }

    @Override
    public void initModule(Activity activity, SDKConfig sdkConfig) {
        SDKConfig.FirebaseReportConfig firebaseReport = sdkConfig.firebaseReport;
        if (firebaseReport != null && firebaseReport.eventStatus != null) {
            FirebaseReportInstance firebaseReportInstance = FirebaseReportInstance.getInstance();
            firebaseReportInstance.initialize(firebaseReport);
            ReportManager.getInstance().registerReportInstance(firebaseReportInstance);
        } else {
            // Any Throwable from the logging is caught, so it cannot replace the exception thrown
            // after it.
            try {
                Map<String, String> data = new HashMap<>();
                data.put("where", "ReportFirebaseModuleService|initModule");
                data.put("what", "配置文件内容异常，firebaseReport节点异常");
                IxriZaLogger.logInfo("sdkConfig", data);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            throw new IllegalArgumentException("请检查onemt-sdk-config.json配置文件的firebaseReport内容是否正确！");
        }
    }
}
