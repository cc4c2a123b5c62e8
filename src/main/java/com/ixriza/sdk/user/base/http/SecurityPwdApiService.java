/*
 * Retrofit declarations of the user centre's security password calls. Each method POSTs a prebuilt
 * form body to the index.php route in its annotation and yields an RxJava Observable of
 * SdkHttpResult, and nothing is sent until that Observable is subscribed.
 * UserBaseApiServiceFactory.getSecurityPwdApiService builds the service on the user-centre host.
 */
package com.ixriza.sdk.user.base.http;

import com.ixriza.sdk.core.http.model.SdkHttpResult;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * User centre: the security password.
 */
public interface SecurityPwdApiService {

    @POST("index.php?s=SafePass/status")
    Observable<SdkHttpResult> getUserSafePassStatus(@Body RequestBody formData);

    @POST("index.php?s=SafePass/set")
    Observable<SdkHttpResult> setUserSafePass(@Body RequestBody formData);

    @POST("index.php?s=SafePass/closeBySafePass")
    Observable<SdkHttpResult> closeBySafePass(@Body RequestBody formData);

    @POST("index.php?s=SafePass/emailVc")
    Observable<SdkHttpResult> getEmailVc(@Body RequestBody formData);

    @POST("index.php?s=SafePass/closeByEmailVc")
    Observable<SdkHttpResult> closeByEmailVc(@Body RequestBody formData);

    @POST("index.php?s=SafePass/modify")
    Observable<SdkHttpResult> modifySafePassword(@Body RequestBody formData);

    @POST("index.php?s=SafePass/needCheck")
    Observable<SdkHttpResult> isNeedSpCheck(@Body RequestBody formData);

    @POST("index.php?s=SafePass/check")
    Observable<SdkHttpResult> checkSafePassword(@Body RequestBody formData);
}
