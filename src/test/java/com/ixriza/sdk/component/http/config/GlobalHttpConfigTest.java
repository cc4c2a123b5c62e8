package com.ixriza.sdk.component.http.config;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.component.http.RecordingServer;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.GET;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GlobalHttpConfigTest {

    interface ReportApi {
        @GET("report")
        Observable<ResponseBody> report();
    }

    @Test
    public void oneInterfaceOnTwoBaseUrlsReachesEachHost() throws Exception {
        // as ReportBaseApiServiceFactory asks for one service on its dataReport and kafkaReport hosts
        RecordingServer dataReport = new RecordingServer();
        RecordingServer kafkaReport = new RecordingServer();
        try {
            IxriZaHttp.getApiService(dataReport.url(), ReportApi.class).report().blockingFirst().close();
            IxriZaHttp.getApiService(kafkaReport.url(), ReportApi.class).report().blockingFirst().close();
            assertEquals(1, dataReport.requests.size());
            assertEquals(1, kafkaReport.requests.size());
        } finally {
            dataReport.stop();
            kafkaReport.stop();
        }
    }
}
