package com.ixriza.sdk.social.web.upload;

import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.core.http.SdkHttpUrlManager;
import com.ixriza.sdk.core.http.model.SdkHttpResult;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Posts a picture as multipart form data, part "file", with the page's extra fields.
 */
public class WebUploadFileUtil {

    public static Observable<SdkHttpResult> uploadFile(String url, Map<String, String> params, byte[] data) {
        Map<String, RequestBody> parts = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    parts.put(entry.getKey(), RequestBody.create(MediaType.parse("text/plain"), entry.getValue()));
                }
            }
        }
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpeg"), data);
        MultipartBody.Part file = MultipartBody.Part.createFormData("file", System.currentTimeMillis() + ".jpg", fileBody);
        return IxriZaHttp.getApiService(SdkHttpUrlManager.getBaseUrl(SdkHttpUrlManager.COMMUNITY), WebUploadApiService.class)
                .uploadFile(url, parts, file);
    }
}
