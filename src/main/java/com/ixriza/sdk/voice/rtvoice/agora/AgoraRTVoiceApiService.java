package com.ixriza.sdk.voice.rtvoice.agora;

import com.ixriza.sdk.core.http.SdkUrlInterceptor;
import com.ixriza.sdk.core.http.model.SdkHttpResult;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 实时语音的接口：获取加入频道用的token
 */
public interface AgoraRTVoiceApiService {
    /**
     * reqdata: channelName, voiceId; data: {"token": ...}
     */
    @POST("index.php?s=Voice/getToken")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "sdkCommon")
    Observable<SdkHttpResult> getToken(@Body RequestBody body);
}
