/*
 * OkHttp interceptor that copies a fixed header map onto every outgoing request before passing the
 * request down the chain.
 */
package com.ixriza.sdk.component.http.interceptor;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 给每个请求添加公共 header
 */
public class HeadersInterceptor implements Interceptor {

    /**
     * The constructor stores the caller's map rather than a copy, so any later change to that map
     * affects later requests. The map may be null.
     */
    private final Map<String, String> headers;

    public HeadersInterceptor(Map<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // Entries with a null key or null value are skipped. header() replaces any
                // existing value of the same name instead of adding a second one.
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.header(entry.getKey(), entry.getValue());
                }
            }
        }
        return chain.proceed(builder.build());
    }
}
