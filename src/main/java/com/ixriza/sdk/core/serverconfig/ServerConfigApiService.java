/*
 * Retrofit call that posts the given body to the config path, relative to the client's base URL,
 * and returns an RxJava Observable.
 */
package com.ixriza.sdk.core.serverconfig;

import com.ixriza.sdk.core.http.model.SdkHttpResult;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * sdkCommon 服务端配置接口
 */
public interface ServerConfigApiService {

    @POST("index.php?s=Config/getConfig")
    Observable<SdkHttpResult> getServerConfig(@Body RequestBody formData);
}
