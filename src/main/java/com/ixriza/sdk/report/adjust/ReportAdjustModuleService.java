/*
 * Adjust reporting module entry point, found through its ARouter path. initModule checks that the
 * adjustReport section of the SDK config is complete, registers the Adjust install-referrer
 * receiver, initializes the shared AdjustReportInstance with that section and adds it to
 * ReportManager, whose fan-outs then reach Adjust as well.
 */
package com.ixriza.sdk.report.adjust;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.adjust.sdk.AdjustReferrerReceiver;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.core.IModuleService;
import com.ixriza.sdk.core.config.SDKConfig;
import com.ixriza.sdk.report.base.ReportManager;
import com.ixriza.sdk.report.base.SdkInstallReferralReceiverManager;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/omt_sdk_report_adjust/init")
public class ReportAdjustModuleService implements IModuleService {

    @Override
    public void init(Context context) {

    }

    @Override
    public void initModule(Activity activity, SDKConfig sdkConfig) {
        // Any missing node, or a null or empty appToken, fails setup: the problem is logged and an
        // IllegalArgumentException ends initModule before anything is registered.
        if(sdkConfig.adjustReport == null
                || sdkConfig.adjustReport.config == null
                || sdkConfig.adjustReport.eventToken == null
                || sdkConfig.adjustReport.eventStatus == null
                || TextUtils.isEmpty(sdkConfig.adjustReport.config.appToken)) {
            // Logging is wrapped so that a failure there cannot replace the exception thrown
            // below.
            try {
                Map<String,String> params = new HashMap<String, String>();
                params.put("where", "ReportAdjustModuleService|initModule");
                params.put("what", "配置文件内容异常，adjustReport节点异常");
                IxriZaLogger.logInfo("sdkConfig", params);
            }catch (Throwable e) {
                e.printStackTrace();
            }
            throw new IllegalArgumentException("请检查onemt-sdk-config.json配置文件的adjustReport内容是否正确！");
        }


        //注册需要的特定Receiver
        SdkInstallReferralReceiverManager.getInstance().registerBroadcastReceiver(new AdjustReferrerReceiver());

        AdjustReportInstance instance = AdjustReportInstance.getInstance();
        instance.initAdjust(activity, sdkConfig.adjustReport);
        // Registration follows initAdjust, so this path hands ReportManager an initialized
        // instance; a repeated initModule adds it only once because registerReportInstance rejects
        // an instance the list already contains.
        ReportManager.getInstance().registerReportInstance(instance);
    }
}
