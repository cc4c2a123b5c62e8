package com.ixriza.sdk.social.faq;

import com.ixriza.sdk.core.http.model.SdkHttpResult;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * FAQ server ("faq" base).
 */
public interface FAQApiService {

    /**
     * Whether the aid entry shows for this user; data {"isShowAid": bool}.
     */
    @POST("aid/isShow")
    Observable<SdkHttpResult> isShowAid(@Body RequestBody body);
}
