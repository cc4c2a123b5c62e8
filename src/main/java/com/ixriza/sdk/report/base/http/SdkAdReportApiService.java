/*
 * Declares the Retrofit POST endpoints of the ad-report server, each taking a prebuilt RequestBody
 * and returning an Observable of SdkHttpResult. Every method carries the adReport host tag, the
 * same key ReportBaseApiServiceFactory uses to look up this service's base URL. The s query
 * parameter in each path selects the server-side handler.
 */
package com.ixriza.sdk.report.base.http;

import com.ixriza.sdk.core.http.SdkUrlInterceptor;
import com.ixriza.sdk.core.http.model.SdkHttpResult;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 广告相关的发送接口
 * 约定：上报字段名
 * 创建时间  createtime
 * 登录时间  logintime
 */
@SuppressWarnings("UnusedDeclaration")
public interface SdkAdReportApiService {
    /**
     * 上报channel
     */
    @POST("index.php?s=Report/channel")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "adReport")
    Observable<SdkHttpResult> reportChannel(@Body RequestBody formData);

    /**
     * 大数据表报名上报
     */
    @POST("index.php?s=Report/sdk_report")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "adReport")
    Observable<SdkHttpResult> reportToBigData(@Body RequestBody formData);

    /**
     * 激活上报
     */
    @POST("index.php?s=Report/activate")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "adReport")
    Observable<SdkHttpResult> reportActivate(@Body RequestBody formData);


    /**
     * Receives the body from SdkAdReportManager.reportLogin, with logintime, userid and an
     * upper-case uuid over the device info.
     */
    @POST("index.php?s=Report/login")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "adReport")
    Observable<SdkHttpResult> reportLogin(@Body RequestBody formData);

    /**
     * Called by reportOnline, which also sends logintime, together with server, role and app
     * version.
     */
    @POST("index.php?s=Report/online")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "adReport")
    Observable<SdkHttpResult> reportOnline(@Body RequestBody formData);

    @POST("index.php?s=Report/guide")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "adReport")
    Observable<SdkHttpResult> reportGuide(@Body RequestBody formData);

    /**
     * eventargs arrives as a JSON string inside the encoded request parameters.
     */
    @POST("index.php?s=Report/event")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "adReport")
    Observable<SdkHttpResult> reportEvent(@Body RequestBody formData);

    @POST("index.php?s=Report/error")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "adReport")
    Observable<SdkHttpResult> reportError(@Body RequestBody formData);

    /**
     * Called by reportDeviceFlag with no request fields, so only the header fields and device info
     * are sent.
     */
    @POST("index.php?s=Report/emulator")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "adReport")
    Observable<SdkHttpResult> reportEmulator(@Body RequestBody formData);

    @POST("index.php?s=Report/launch")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "adReport")
    Observable<SdkHttpResult> reportLaunch(@Body RequestBody formData);
}
