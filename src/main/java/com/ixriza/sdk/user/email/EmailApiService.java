/*
 * Retrofit declarations of the e-mail account calls: checking an address, resetting and changing
 * its password, and verifying. Each call POSTs a form body to its index.php route and returns an
 * Observable of SdkHttpResult.
 */
package com.ixriza.sdk.user.email;

import com.ixriza.sdk.core.http.model.SdkHttpResult;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * User centre: e-mail accounts.
 */
public interface EmailApiService {

    @POST("index.php?s=Email/check")
    Observable<SdkHttpResult> checkEmail(@Body RequestBody formData);

    @POST("index.php?s=Email/resetPassword")
    Observable<SdkHttpResult> resetPassword(@Body RequestBody formData);

    @POST("index.php?s=Email/modifyPassword")
    Observable<SdkHttpResult> modifyPassword(@Body RequestBody formData);

    @POST("index.php?s=Email/verify")
    Observable<SdkHttpResult> verify(@Body RequestBody formData);
}
