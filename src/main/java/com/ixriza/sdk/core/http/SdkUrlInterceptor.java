package com.ixriza.sdk.core.http;

import android.text.TextUtils;

import java.io.IOException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Invocation;

/**
 * Sends a Retrofit method tagged with {@link UrlHostTagName} to the host that
 * {@link SdkHttpUrlManager#getBaseUrl(String)} holds for its tag now, and when that host can't be
 * reached, to the tag's retry host, if it has one.
 */
public class SdkUrlInterceptor implements Interceptor {

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface UrlHostTagName {
        String hostTagName();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Invocation invocation = request.tag(Invocation.class);
        UrlHostTagName tagName = invocation == null ? null : invocation.method().getAnnotation(UrlHostTagName.class);
        if (tagName == null) {
            return chain.proceed(request);
        }
        String tag = tagName.hostTagName();
        try {
            return chain.proceed(withHost(request, SdkHttpUrlManager.getBaseUrl(tag)));
        } catch (IOException e) {
            String retryUrl = SdkHttpUrlManager.getRetryBaseUrl(tag);
            if (TextUtils.isEmpty(retryUrl)) {
                throw e;
            }
            return chain.proceed(withHost(request, retryUrl));
        }
    }

    private static Request withHost(Request request, String baseUrl) {
        HttpUrl host = HttpUrl.parse(baseUrl);
        if (host == null) {
            return request;
        }
        HttpUrl url = request.url().newBuilder()
                .scheme(host.scheme())
                .host(host.host())
                .port(host.port())
                .build();
        return request.newBuilder().url(url).build();
    }
}
