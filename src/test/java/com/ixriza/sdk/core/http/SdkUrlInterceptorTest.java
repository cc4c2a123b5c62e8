/*
 * Checks that an SdkAdReportApiService built on the release host follows SdkHttpUrlManager's
 * current AD_REPORT entry at call time. A call goes to the configured url, or to its retryUrl when
 * that url refuses the connection. setUp saves the release URL and tearDown restores it for later
 * tests.
 */
package com.ixriza.sdk.core.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.component.http.RecordingServer;
import com.ixriza.sdk.core.config.SDKConfig;
import com.ixriza.sdk.report.base.http.SdkAdReportApiService;

import java.util.Collections;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkUrlInterceptorTest {

    private RecordingServer server;
    private String releaseUrl;

    @Before
    public void setUp() throws Exception {
        server = new RecordingServer();
        releaseUrl = SdkHttpUrlManager.getBaseUrl(SdkHttpUrlManager.AD_REPORT);
    }

    @After
    public void tearDown() {
        setAdReportHost(releaseUrl, releaseUrl);
        server.stop();
    }

    /**
     * init gets a list holding only this host; tearDown uses the same method to put back the saved
     * URL.
     */
    private static void setAdReportHost(String url, String retryUrl) {
        SDKConfig.UrlHostConfig host = new SDKConfig.UrlHostConfig();
        host.name = SdkHttpUrlManager.AD_REPORT;
        host.url = url;
        host.retryUrl = retryUrl;
        SdkHttpUrlManager.init(Collections.singletonList(host));
    }

    private static RequestBody body() {
        return RequestBody.create(MediaType.parse("application/json"), "{\"a\":1}");
    }

    @Test
    public void taggedMethodGoesToItsTagsHostThenToTheRetryHost() throws Exception {
        // made the way ReportBaseApiServiceFactory makes it, while adReport still names the release host
        SdkAdReportApiService service = IxriZaHttp.getApiService(releaseUrl, SdkAdReportApiService.class);

        // Changed after the service is built, so a request reaching the server shows that the host
        // is chosen per call.
        setAdReportHost(server.url() + "adReport/", null);
        assertTrue(service.reportChannel(body()).blockingFirst().isSuccess());
        assertEquals("/adReport/index.php?s=Report/channel {\"a\":1}", server.next());

        // deadUrl refuses connections, so the call succeeds only through retryUrl, and the
        // recorded path starts with /retry/.
        setAdReportHost(RecordingServer.deadUrl(), server.url() + "retry/");
        assertTrue(service.reportActivate(body()).blockingFirst().isSuccess());
        assertEquals("/retry/index.php?s=Report/activate {\"a\":1}", server.next());
    }
}
