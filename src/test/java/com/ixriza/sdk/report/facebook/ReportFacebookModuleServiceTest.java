/*
 * A config whose facebookReport and eventStatus are set but which has nothing else must make
 * initModule throw IllegalArgumentException.
 */
package com.ixriza.sdk.report.facebook;

import android.app.Activity;

import com.ixriza.sdk.core.config.SDKConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportFacebookModuleServiceTest {

    /** A config with facebookReport but no facebook node is refused as a config error. */
    @Test(expected = IllegalArgumentException.class)
    public void configWithoutFacebookNodeIsRefused() {
        SDKConfig config = new SDKConfig();
        config.facebookReport = new SDKConfig.FacebookReportConfig();
        config.facebookReport.eventStatus = new SDKConfig.FacebookReportConfig.EventStatusConfig();
        // The activity is only built, not set up.
        new ReportFacebookModuleService().initModule(Robolectric.buildActivity(Activity.class).get(), config);
    }
}
