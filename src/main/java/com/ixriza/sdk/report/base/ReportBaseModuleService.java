/*
 * Base reporting module entry point: at module start it sends the install event through
 * ReportManager and then sets up retention tracking.
 */
package com.ixriza.sdk.report.base;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixriza.sdk.core.IModuleService;
import com.ixriza.sdk.core.config.SDKConfig;

@Route(path = "/omt_sdk_report_base/init")
public class ReportBaseModuleService implements IModuleService {

    @Override
    public void init(Context context) {

    }

    @Override
    public void initModule(Activity activity, SDKConfig sdkConfig) {
        ReportManager.getInstance().reportActivate();

        // Uses the application context, which outlives the activity passed in.
        RetentionReport.init(activity.getApplicationContext());

    }
}
