package com.ixriza.sdk.push.base;

import static org.junit.Assert.assertEquals;


import com.ixriza.sdk.entry.IxriZaPushTest;
import com.ixriza.sdk.entry.ReportTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import standin.ReportEndpoints;

@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {

    /**
     * The user logs in while the first token is still being fetched: the token is registered
     * once, though the fetch login starts gets the same token, which BasePush does not hand on.
     */
    @Test
    public void loginDuringFirstFetchRegistersOnce() throws Exception {
        new IxriZaPushTest().setUp();
        PushManager.getInstance().registerPushInstance(new BasePush() {
            @Override
            protected String fetchToken() {
                return "token-during-login";
            }
        });
        IxriZaPushTest.logIn();
        List<Map<String, Object>> registered = ReportTestSupport.await("Push/registerDevice", 1);
        Thread.sleep(300);
        ReportTestSupport.await("Push/registerDevice", 1);
        assertEquals(1, ReportEndpoints.received("Push/registerDevice").size());
        assertEquals("token-during-login", registered.get(0).get("devicetoken"));
    }
}
