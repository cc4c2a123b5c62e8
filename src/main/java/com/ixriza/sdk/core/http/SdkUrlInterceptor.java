/*
 * OkHttp interceptor that finds the Retrofit method through the request's Invocation tag and
 * counts the path segments of its @GET or @POST relative URL. It keeps only that many trailing
 * segments of the request path and appends them, with the original query, to the current base URL
 * for the method's tag. If the first attempt throws an IOException, it rebuilds the request on the
 * tag's retry base URL. Requests without the annotation pass through unchanged.
 */
package com.ixriza.sdk.core.http;

import android.text.TextUtils;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Method;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Invocation;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Sends a Retrofit method tagged with {@link UrlHostTagName} to the base URL that
 * {@link SdkHttpUrlManager#getBaseUrl(String)} holds for its tag now, and when that can't be
 * reached, to the tag's retry base URL, if it has one.
 */
public class SdkUrlInterceptor implements Interceptor {

    /**
     * Runtime retention is required because the annotation is read by reflection from the
     * Invocation's Method on each request.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface UrlHostTagName {
        String hostTagName();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Retrofit attaches an Invocation tag to the requests it builds; requests made elsewhere
        // have none and pass through.
        Invocation invocation = request.tag(Invocation.class);
        UrlHostTagName tagName = invocation == null ? null : invocation.method().getAnnotation(UrlHostTagName.class);
        if (tagName == null) {
            return chain.proceed(request);
        }
        String tag = tagName.hostTagName();
        // Computed once and shared by both attempts, so the retry keeps the same relative path.
        int relativeSegments = relativeSegments(invocation.method());
        try {
            return chain.proceed(withBaseUrl(request, SdkHttpUrlManager.getBaseUrl(tag), relativeSegments));
        } catch (IOException e) {
            String retryUrl = SdkHttpUrlManager.getRetryBaseUrl(tag);
            // Without a retry URL, the original failure is rethrown.
            if (TextUtils.isEmpty(retryUrl)) {
                throw e;
            }
            return chain.proceed(withBaseUrl(request, retryUrl, relativeSegments));
        }
    }

    /**
     * Path segments of the method's relative URL, the part of the request URL after its base URL
     */
    private static int relativeSegments(Method method) {
        // Starts empty, so a method with neither @GET nor @POST gives 0 segments and only the base
        // URL path is used.
        String relativeUrl = "";
        for (Annotation annotation : method.getAnnotations()) {
            if (annotation instanceof POST) {
                relativeUrl = ((POST) annotation).value();
            } else if (annotation instanceof GET) {
                relativeUrl = ((GET) annotation).value();
            }
        }
        // The query is cut off before counting. For example, "v1/user/login?x=1" becomes
        // "v1/user/login", which has 3 segments. The split limit of -1 keeps trailing empties, so
        // "a/b/" counts 3.
        int query = relativeUrl.indexOf('?');
        String path = query < 0 ? relativeUrl : relativeUrl.substring(0, query);
        return path.isEmpty() ? 0 : path.split("/", -1).length;
    }

    private static Request withBaseUrl(Request request, String baseUrl, int relativeSegments) {
        // A base URL that does not parse leaves the request unchanged, so it goes to its original
        // host.
        HttpUrl base = HttpUrl.parse(baseUrl);
        if (base == null) {
            return request;
        }
        HttpUrl url = request.url();
        List<String> segments = url.encodedPathSegments();
        HttpUrl.Builder builder = base.newBuilder();
        if (!base.encodedPathSegments().isEmpty() && base.encodedPathSegments().get(base.pathSize() - 1).isEmpty()) {
            builder.removePathSegment(base.pathSize() - 1);
        }
        // Takes the last relativeSegments segments of the resolved path, so path /old/api/v1/login
        // with a count of 2 keeps v1 and login. Math.max guards against a count larger than the
        // path.
        for (String segment : segments.subList(Math.max(0, segments.size() - relativeSegments), segments.size())) {
            builder.addEncodedPathSegment(segment);
        }
        // Carries over the original encoded query. newBuilder keeps the request's method, headers
        // and body.
        return request.newBuilder().url(builder.encodedQuery(url.encodedQuery()).build()).build();
    }
}
