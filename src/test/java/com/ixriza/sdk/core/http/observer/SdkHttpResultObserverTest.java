/*
 * Runs SdkHttpResultObserver subclasses against a RecordingServer under Robolectric and checks
 * which callbacks fire, and in what order, for a successful body, server error codes, an exception
 * thrown from onSuccess and an unreachable host. The call helper sends one POST through
 * IxriZaHttp.execute and then pumps the main looper until the Recorder logs "complete". Each
 * Recorder hook appends a line to the shared events list, so every test compares that list's
 * string form. Because call clears the list first, one test can make several calls in a row.
 */
package com.ixriza.sdk.core.http.observer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ixriza.sdk.component.http.IAsyncObservableGenerator;
import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.component.http.RecordingServer;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.http.model.SdkHttpResult;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkHttpResultObserverTest {

    /**
     * Its single POST to the relative path "call" is resolved against whatever base URL call
     * passes to getApiService, so the same interface reaches both the live and the dead address.
     */
    interface Api {
        @POST("call")
        Observable<SdkHttpResult> call(@Body RequestBody body);
    }

    private RecordingServer server;
    /**
     * Written by every Recorder hook and read by call's loop and the assertions, so its order is
     * the order in which the callbacks ran.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The application is registered with IxriZaCore before any request, and each test gets its
        // own RecordingServer, which tearDown stops.
        IxriZaCore.setApplication(RuntimeEnvironment.getApplication());
        server = new RecordingServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls at most 100 times at 50 ms, about 5 seconds, and idles the main looper on each pass so
     * callbacks posted there can run. It returns early once "complete" is recorded and never fails
     * on a timeout itself; a missing callback shows up only in the caller's assertion.
     */
    private void call(final String baseUrl, SdkHttpResultObserver observer) throws InterruptedException {
        events.clear();
        // generateObservable builds a fresh service for the given base URL on each call, with an
        // empty JSON object as the body.
        IxriZaHttp.execute(new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                return IxriZaHttp.getApiService(baseUrl, Api.class)
                        .call(RequestBody.create(MediaType.parse("application/json"), "{}"));
            }
        }, observer);
        for (int i = 0; i < 100 && !events.contains("complete"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * An inner class, so each instance writes into the enclosing test's events list.
     */
    private class Recorder extends SdkHttpResultObserver {
        private final boolean failOnSuccess;

        Recorder(boolean failOnSuccess) {
            super(true);
            this.failOnSuccess = failOnSuccess;
        }

        @Override
        protected void onSuccess(String data) throws Exception {
            events.add("success " + data);
            // When set, onSuccess throws after recording its line, and the second test expects
            // that exception to arrive at handleServerError as code "LocalError" with the
            // exception's message.
            if (failOnSuccess) {
                throw new IllegalStateException("bad data");
            }
        }

        @Override
        protected boolean handleServerError(String code, String message) {
            events.add("server " + code + " " + message);
            // Returns true only for "HANDLED"; the second test expects a toast of the message only
            // when this returns false.
            return "HANDLED".equals(code);
        }

        @Override
        protected void onFailed(Throwable e) {
            events.add("failed " + e.getClass().getSimpleName());
        }

        @Override
        protected void doOnStart() {
            events.add("start");
        }

        @Override
        protected void doOnComplete() {
            events.add("complete");
        }
    }

    @Test
    public void successDataGoesToOnSuccess() throws Exception {
        server.answer = "{\"code\":\"SUCCESS\",\"msg\":\"\",\"data\":{\"token\":\"t1\"}}";
        // The "data" object is expected to reach onSuccess as its raw JSON text, here
        // {"token":"t1"}, between start and complete.
        call(server.url(), new Recorder(false));
        assertEquals("[start, success {\"token\":\"t1\"}, complete]", events.toString());
    }

    @Test
    public void serverCodesAndLocalErrorsGoToHandleServerErrorAndUnhandledOnesAreShown() throws Exception {
        // A code other than SUCCESS goes to handleServerError; since the Recorder returns false
        // for it, its msg must become the latest toast.
        server.answer = "{\"code\":\"BUSINESS_EMAIL_BINDED\",\"msg\":\"bound already\"}";
        call(server.url(), new Recorder(false));
        assertEquals("[start, server BUSINESS_EMAIL_BINDED bound already, complete]", events.toString());
        assertEquals("bound already", ShadowToast.getTextOfLatestToast());

        server.answer = "{\"code\":\"HANDLED\",\"msg\":\"not shown\"}";
        call(server.url(), new Recorder(false));
        assertEquals("[start, server HANDLED not shown, complete]", events.toString());
        // The latest toast is still "bound already", which shows that a handled code adds no toast
        // of its own.
        assertEquals("bound already", ShadowToast.getTextOfLatestToast());

        server.answer = "{\"code\":\"SUCCESS\",\"data\":\"x\"}";
        call(server.url(), new Recorder(true));
        // Sequence traced: onSuccess records "success x", throws "bad data", and the error path
        // then records "server LocalError bad data" before complete.
        assertEquals("[start, success x, server LocalError bad data, complete]", events.toString());
    }

    @Test
    public void unreachableServerGoesToOnFailed() throws Exception {
        // With no server listening, the connection error is expected at onFailed as
        // ConnectException, and doOnComplete still runs afterwards.
        call(RecordingServer.deadUrl(), new Recorder(false));
        assertEquals("[start, failed ConnectException, complete]", events.toString());
    }
}
