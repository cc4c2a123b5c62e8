/*
 * Retrofit declarations of the user centre's login, registration, sync, info, binding and e-mail
 * code calls. Each one POSTs its form body to the route in its annotation and returns an
 * Observable of SdkHttpResult.
 */
package com.ixriza.sdk.user.base.http;

import com.ixriza.sdk.core.http.model.SdkHttpResult;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * User centre: logins, account info and bindings.
 */
public interface UserBaseApiService {

    @POST("index.php?s=User/autoLogin")
    Observable<SdkHttpResult> autoLogin(@Body RequestBody formData);

    @POST("index.php?s=User/channelLogin")
    Observable<SdkHttpResult> loginWithChannel(@Body RequestBody formData);

    @POST("index.php?s=User/sync")
    Observable<SdkHttpResult> sync(@Body RequestBody formData);

    @POST("index.php?s=User/info")
    Observable<SdkHttpResult> getInfo(@Body RequestBody formData);

    @POST("index.php?s=User/bind")
    Observable<SdkHttpResult> bind(@Body RequestBody formData);

    @POST("index.php?s=User/login")
    Observable<SdkHttpResult> login(@Body RequestBody formData);

    @POST("index.php?s=User/register")
    Observable<SdkHttpResult> register(@Body RequestBody formData);

    /**
     * Uses the same method name as getEmailVc in the security password service, but a different
     * route, so the two are separate calls.
     */
    @POST("index.php?s=User/emailVc")
    Observable<SdkHttpResult> getEmailVc(@Body RequestBody formData);
}
