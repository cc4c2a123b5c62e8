package com.ixriza.sdk.push.base.http;

import com.ixriza.sdk.core.http.SdkUrlInterceptor;
import com.ixriza.sdk.core.http.model.SdkHttpResult;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 推送相关接口
 */
public interface PushApiService {
    /**
     * Registers the device's push token for the user.
     */
    @POST("index.php?s=Push/registerDevice")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "push")
    Observable<SdkHttpResult> registerDevice(@Body RequestBody formData);

    /**
     * Tells the server a push was opened.
     */
    @POST("index.php?s=Push/messageOpen")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "push")
    Observable<SdkHttpResult> messageOpen(@Body RequestBody formData);
}
