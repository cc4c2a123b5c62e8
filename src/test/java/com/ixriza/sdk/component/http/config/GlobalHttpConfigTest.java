/*
 * Exercises IxriZaHttp.getApiService against RecordingServer instances. One Retrofit interface
 * built on two base URLs must send each call to its own host. A Date inside a JSON body must be
 * sent with its 24-hour hour.
 */
package com.ixriza.sdk.component.http.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.component.http.RecordingServer;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GlobalHttpConfigTest {

    /**
     * GET and POST methods share one path, so the same interface serves both tests.
     */
    interface ReportApi {
        @GET("report")
        Observable<ResponseBody> report();

        @POST("report")
        Observable<ResponseBody> report(@Body Map<String, Date> body);
    }

    @Test
    public void oneInterfaceOnTwoBaseUrlsReachesEachHost() throws Exception {
        // as ReportBaseApiServiceFactory asks for one service on its dataReport and kafkaReport hosts
        RecordingServer dataReport = new RecordingServer();
        RecordingServer kafkaReport = new RecordingServer();
        try {
            // Each response body is closed after blockingFirst to release the connection; the
            // per-server request counts then show which host each service used.
            IxriZaHttp.getApiService(dataReport.url(), ReportApi.class).report().blockingFirst().close();
            IxriZaHttp.getApiService(kafkaReport.url(), ReportApi.class).report().blockingFirst().close();
            assertEquals(1, dataReport.requests.size());
            assertEquals(1, kafkaReport.requests.size());
        } finally {
            dataReport.stop();
            kafkaReport.stop();
        }
    }

    @Test
    public void anAfternoonDateIsSentWithItsHour() throws Exception {
        RecordingServer server = new RecordingServer();
        try {
            // GregorianCalendar months count from zero, so 4 is the fifth month, shown as 05. Hour
            // 15 separates a 24-hour pattern from a 12-hour one, which would print 03.
            Date time = new GregorianCalendar(2020, 4, 1, 15, 30, 0).getTime();
            IxriZaHttp.getApiService(server.url(), ReportApi.class)
                    .report(Collections.singletonMap("time", time)).blockingFirst().close();
            // next waits up to 10 seconds; a null here would make the contains check below throw.
            String request = server.next();
            assertTrue(request, request.contains("2020-05-01 15:30:00"));
        } finally {
            server.stop();
        }
    }
}
