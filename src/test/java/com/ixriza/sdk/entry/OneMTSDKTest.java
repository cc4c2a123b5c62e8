/*
 * Checks the SDK version string, and that init on a set-up activity makes the local server receive
 * a config request for app id "10001".
 */
package com.ixriza.sdk.entry;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.CoreEndpoints;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OneMTSDKTest {

    @Test
    public void initWithAnActivityBringsTheServerConfigFromTheStandIn() throws Exception {
        assertEquals("3.10.0", OneMTSDK.getSdkVersion());
        StandInServer.start();
        // The request count is taken before init, so the read below picks the first request made
        // after it, even when earlier tests already sent some.
        int requests = CoreEndpoints.CONFIG_REQUESTS.size();
        OneMTSDK.init(Robolectric.buildActivity(Activity.class).setup().get());
        // This allows at most 500 rounds of 20 ms, about ten seconds, for the request to arrive.
        for (int i = 0; i < 500 && CoreEndpoints.CONFIG_REQUESTS.size() == requests; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("10001", CoreEndpoints.CONFIG_REQUESTS.get(requests));
    }
}
