package com.ixriza.sdk.social.web.upload;

import com.ixriza.sdk.core.http.model.SdkHttpResult;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

/**
 * Picture upload to the URL a page names.
 */
public interface WebUploadApiService {

    @Multipart
    @POST
    Observable<SdkHttpResult> uploadFile(@Url String url, @PartMap Map<String, RequestBody> params, @Part MultipartBody.Part file);
}
