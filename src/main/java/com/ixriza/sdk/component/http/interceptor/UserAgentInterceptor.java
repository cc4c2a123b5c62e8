/*
 * OkHttp interceptor that swaps the request's User-Agent header for the JVM's http.agent property.
 */
package com.ixriza.sdk.component.http.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 使用系统的 User-Agent（http.agent）替换 OkHttp 默认的 User-Agent
 */
public class UserAgentInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        String userAgent = System.getProperty("http.agent");
        // With no property value, the request goes on unchanged and keeps the User-Agent it
        // already had.
        if (userAgent == null || userAgent.isEmpty()) {
            return chain.proceed(chain.request());
        }
        return chain.proceed(chain.request().newBuilder()
                .removeHeader("User-Agent")
                .header("User-Agent", userAgent)
                .build());
    }
}
