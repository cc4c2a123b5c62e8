/*
 * Process-wide holder of the OkHttp and Retrofit configuration used to create Retrofit API
 * services. Setters mutate one shared OkHttpClient.Builder and Retrofit.Builder; getRetrofit
 * builds the client once and caches it, and getApiService caches each created service in a static
 * map, so configuration should be finished before the first service is requested. The execute
 * overloads run an Observable, or one produced lazily by an IAsyncObservableGenerator, through
 * RxUtil's io_main transformer and deliver results to a caller-supplied DisposableObserver,
 * optionally tied to an Activity's lifecycle.
 */
package com.ixriza.sdk.component.http.config;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixriza.sdk.component.http.IAsyncObservableGenerator;
import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.component.http.interceptor.HeadersInterceptor;
import com.ixriza.sdk.component.http.interceptor.UserAgentInterceptor;
import com.ixriza.sdk.component.http.util.RxUtil;
import com.ixriza.sdk.component.http.util.SslUtil;
import com.ixriza.sdk.component.http.util.Util;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.io.InputStream;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class GlobalHttpConfig {
    public static final long DEFAULT_RETRY_DELAY = 1000;

    private int retryCount = DEFAULT_RETRY_COUNT;
    private long retryDelay = DEFAULT_RETRY_DELAY;

    public int getRetryCount() {
        return retryCount;
    }

    public GlobalHttpConfig setRetryCount(int retryCount) {
        // Zero is accepted; only negative values throw.
        if (retryCount < 0) {
            throw new IllegalArgumentException("retryCount 必须大于0");
        }
        this.retryCount = retryCount;
        return this;
    }


    public long getRetryDelay() {
        return retryDelay;
    }

    public GlobalHttpConfig setRetryDelay(long retryDelay) {
        // As with retryCount, zero passes and only negatives throw.
        if (retryDelay < 0) {
            throw new IllegalArgumentException("retryDelay 必须大于0");
        }
        this.retryDelay = retryDelay;
        return this;
    }


    /**
     * 30 * 1000 = 30000, applied in milliseconds to the connect, read and write timeouts in the
     * constructor.
     */
    public static final int DEFAULT_TIMEOUT = 30 * 1000;
    public static final int DEFAULT_RETRY_COUNT = 3;
    /**
     * Holds whatever map setHeaders last accepted; getHeaders hands back that same instance.
     */
    private Map<String, String> headers = new LinkedHashMap<>();
    /**
     * Keyed by interface class name, and by base URL for services created with one.
     */
    private static final ConcurrentHashMap<String, Object> createdServices = new ConcurrentHashMap<>();
    /**
     * These four lists record what was added to the builders; the builders, not these lists,
     * decide what requests use.
     */
    protected final List<Interceptor> interceptors = new ArrayList<>();
    protected final List<Interceptor> networkInterceptors = new ArrayList<>();
    protected final List<Converter.Factory> converterFactories = new ArrayList<>();
    protected final List<CallAdapter.Factory> callAdapterFactories = new ArrayList<>();
    private OkHttpClient.Builder okHttpClientBuilder;
    /**
     * Built on the first getRetrofit call and reused afterward until an interceptor is added, so
     * timeouts, network interceptors, headers, SSL or proxy set later never reach it.
     */
    private OkHttpClient okHttpClient;
    /**
     * Shared and mutated in place: setBaseUrl, getRetrofit(String) and the factory adders all
     * change it for every later build.
     */
    private Retrofit.Builder retrofitBuilder;
    private String baseUrl;

    private static volatile GlobalHttpConfig mInstance;

    /**
     * Double-checked locking on the volatile field creates a single instance on first use.
     */
    public static GlobalHttpConfig getInstance() {
        if (mInstance == null) {
            synchronized (GlobalHttpConfig.class) {
                if (mInstance == null) {
                    mInstance = new GlobalHttpConfig();
                }
            }
        }
        return mInstance;
    }

    private GlobalHttpConfig() {
        okHttpClientBuilder = new OkHttpClient.Builder();
        okHttpClientBuilder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);
        okHttpClientBuilder.readTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);
        okHttpClientBuilder.writeTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);
        // Added first, so among application interceptors it runs before headers, logging and any
        // added later, since OkHttp applies them in insertion order.
        okHttpClientBuilder.addInterceptor(new UserAgentInterceptor());

        // Gson parses and writes Date fields with this pattern for every Retrofit built from this
        // builder.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();

        // Retrofit asks converter factories in registration order, so this Gson converter comes
        // before any added through addConverterFactory, and the RxJava2 adapter lets service
        // methods return Observable.
        retrofitBuilder = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson));
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public GlobalHttpConfig setHeaders(Map<String, String> headers) {
        // Null or empty maps are ignored and leave earlier headers in place; each accepted call
        // adds another HeadersInterceptor without removing the previous one.
        if (headers == null || headers.isEmpty()) {
            return this;
        }
        this.headers = headers;
        okHttpClientBuilder.addInterceptor(new HeadersInterceptor(headers));
        return this;
    }

    public OkHttpClient.Builder getOkHttpClientBuilder() {
        return okHttpClientBuilder;
    }

    public GlobalHttpConfig setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        okHttpClientBuilder.hostnameVerifier(hostnameVerifier);
        return this;
    }

    /**
     * Each overload replaces the builder's socket factory and trust manager with the pair from the
     * matching SslUtil overload.
     */
    public GlobalHttpConfig setSslCertificates() {
        final SslUtil.SSLParams sslParams = SslUtil.getSslSocketFactory();
        okHttpClientBuilder.sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager);
        return this;
    }

    public GlobalHttpConfig setSslCertificates(InputStream... certificates) {
        final SslUtil.SSLParams sslParams = SslUtil.getSslSocketFactory(certificates);
        okHttpClientBuilder.sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager);
        return this;
    }

    public GlobalHttpConfig setSslCertificates(InputStream bksFile, String password, InputStream... certificates) {
        final SslUtil.SSLParams sslParams = SslUtil.getSslSocketFactory(bksFile, password, certificates);
        okHttpClientBuilder.sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager);
        return this;
    }

    /**
     * Values are milliseconds and override the 30-second defaults on the builder.
     */
    public GlobalHttpConfig setReadTimeout(long readTimeout) {
        okHttpClientBuilder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
        return this;
    }

    public GlobalHttpConfig setWriteTimeout(long writeTimeout) {
        okHttpClientBuilder.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
        return this;
    }

    public GlobalHttpConfig setConnectTimeout(long connectTimeout) {
        okHttpClientBuilder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        return this;
    }

    public GlobalHttpConfig setLogEnabled(boolean enabled) {
        // Passing false does nothing, so a logger added by an earlier true call keeps running, and
        // calling with true twice adds two loggers.
        if (enabled) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    Log.e(IxriZaHttp.TAG, message);
                }
            });
            // BODY level prints headers and full request and response bodies, each line through
            // Log.e under the facade's tag.
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            // Going through addInterceptor also clears the cached client, so the logger reaches
            // services created afterward.
            addInterceptor(logging);
        }

        return this;
    }

    /**
     * 给 OkHttpClient 添加 Interceptor
     */
    public GlobalHttpConfig addInterceptor(Interceptor interceptor) {
        // A null interceptor is ignored here, so the checkNotNull below never fails.
        if (interceptor == null) {
            return this;
        }
        interceptors.add(interceptor);
        okHttpClientBuilder.addInterceptor(Util.checkNotNull(interceptor, "interceptor == null"));
        // services created from now on get a client with it
        okHttpClient = null;
        return this;
    }

    /**
     * 给 OkHttpClient 添加 Network Interceptor
     */
    public GlobalHttpConfig addNetworkInterceptor(Interceptor interceptor) {
        if (interceptor == null) {
            return this;
        }
        networkInterceptors.add(interceptor);
        okHttpClientBuilder.addNetworkInterceptor(Util.checkNotNull(interceptor, "interceptor == null"));
        return this;
    }

    /**
     * 给 OkHttpClient 添加 Proxy
     */
    public GlobalHttpConfig setOkHttpProxy(Proxy proxy) {
        okHttpClientBuilder.proxy(Util.checkNotNull(proxy, "proxy == null"));
        return this;
    }

    public Retrofit.Builder getRetrofitBuilder() {
        return retrofitBuilder;
    }

    public Retrofit getRetrofit() {
        // Builds the client lazily from the builder's current state; the Retrofit itself is
        // rebuilt on every call but shares that client.
        if (okHttpClient == null) {
            okHttpClient = okHttpClientBuilder.build();
        }
        return retrofitBuilder.client(okHttpClient).build();
    }

    public Retrofit getRetrofit(String baseUrl) {
        if (okHttpClient == null) {
            okHttpClient = okHttpClientBuilder.build();
        }
        // The base URL set on the shared builder sticks: later getRetrofit() calls use it until
        // setBaseUrl or another call here changes it.
        return retrofitBuilder.baseUrl(baseUrl).client(okHttpClient).build();
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * 设置 baseUrl
     */
    public GlobalHttpConfig setBaseUrl(String baseUrl) {
        // Needed before the first getRetrofit() unless the two-argument getApiService is used,
        // since Retrofit.Builder.build fails without a base URL.
        this.baseUrl = Util.checkNotNull(baseUrl, "baseUrl == null");
        retrofitBuilder.baseUrl(this.baseUrl);

        return this;
    }

    /**
     * 给 Retrofit 添加 Converter.Factory
     */
    public GlobalHttpConfig addConverterFactory(Converter.Factory factory) {
        // Null factories are skipped silently; duplicates are not filtered.
        if (factory == null) {
            return this;
        }
        converterFactories.add(factory);
        retrofitBuilder.addConverterFactory(Util.checkNotNull(factory, "factory == null"));
        return this;
    }

    /**
     * 给 Retrofit 添加 CallAdapter.Factory
     */
    public GlobalHttpConfig addCallAdapterFactory(CallAdapter.Factory factory) {
        if (factory == null) {
            return this;
        }
        callAdapterFactories.add(factory);
        retrofitBuilder.addCallAdapterFactory(Util.checkNotNull(factory, "factory == null"));
        return this;
    }

    /**
     * 获取 Retrofit API 接口实例
     */
    public synchronized <T> T getApiService(Class<T> service) {
        // Cached by class name only, so the first configuration wins: later interceptor or base
        // URL changes never reach an interface already created. Because both getApiService methods
        // are synchronized, putIfAbsent never meets a rival entry from another caller of them.
        final String serviceName = service.getName();
        Object retrofitService = createdServices.get(serviceName);
        if (retrofitService == null) {
            retrofitService = getRetrofit().create(service);
            createdServices.putIfAbsent(serviceName, retrofitService);
        }
        //noinspection unchecked
        return (T) retrofitService;
    }

    public synchronized <T> T getApiService(String baseUrl, Class<T> service) {
        // The key joins URL and class, e.g. base B and interface C give "B|C", so one interface is
        // cached once per base URL and apart from its plain-name entry.
        final String serviceName = baseUrl + "|" + service.getName();
        Object retrofitService = createdServices.get(serviceName);
        if (retrofitService == null) {
            retrofitService = getRetrofit(baseUrl).create(service);
            createdServices.putIfAbsent(serviceName, retrofitService);
        }
        //noinspection unchecked
        return (T) retrofitService;
    }


    public <T> Observable<T> execute(Observable<T> observable) {
        // Only attaches the io_main transformer; nothing runs until the caller subscribes.
        return observable
                .compose(RxUtil.io_main());
    }

    public <T> Disposable execute(Observable<T> observable, DisposableObserver containedObj) {
        // Subscribes immediately and returns containedObj itself as the Disposable, since
        // subscribeWith hands back its argument.
        return observable
                .compose(RxUtil.io_main())
                .subscribeWith(containedObj);
    }

    @SuppressLint("CheckResult")
    public <T> void execute(final IAsyncObservableGenerator<T> iAsyncObservableGenerator, final DisposableObserver containedObj) {
        // No lifecycle owner, so the inner subscription lasts until it completes, fails or
        // containedObj is disposed.
        execute(null, iAsyncObservableGenerator, containedObj);
    }

    @SuppressLint("CheckResult")
    public <T> void execute(final Activity context, final IAsyncObservableGenerator<T> iAsyncObservableGenerator, final DisposableObserver containedObj) {

        // A null generator returns without telling containedObj anything.
        if (iAsyncObservableGenerator == null) {
            return;
        }

        // generateObservable is deferred into a one-shot outer Observable, so it runs only on
        // subscription with io_main applied, and a null result or thrown error travels as onError.
        Observable.create(new ObservableOnSubscribe<Observable<T>>() {
            @Override
            public void subscribe(ObservableEmitter<Observable<T>> emitter) {
                try {
                    Observable<T> observable = iAsyncObservableGenerator.generateObservable();
                    if (observable == null) {
                        // A null result or a thrown error reaches the error consumer below, which
                        // prints it and hands it to containedObj.onError.
                        emitter.onError(new Exception("observable is null!"));
                    } else {
                        emitter.onNext(observable);
                    }
                } catch (Throwable t) {
                    emitter.onError(t);
                }
            }
        }).compose(RxUtil.<Observable<T>>io_main())
                .subscribe(new Consumer<Observable<T>>() {
                    @Override
                    public void accept(Observable<T> observable) {
                        // Only a context that implements LifecycleOwner gets AutoDispose, which
                        // disposes at the lifecycle event matching where the subscription was
                        // made, for example ON_DESTROY for one made in onCreate; a plain Activity
                        // or null subscribes unbound.
                        if (context != null && context instanceof LifecycleOwner) {
                            observable.compose(RxUtil.<T>io_main())
                                    .as(AutoDispose.<T>autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) context)))
                                    .subscribe(containedObj);

                        } else {
                            observable.compose(RxUtil.<T>io_main())
                                    .subscribe(containedObj);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Errors from the generator step are printed and forwarded here; errors of
                        // the inner observable reach containedObj directly through its own
                        // subscription.
                        throwable.printStackTrace();
                        containedObj.onError(throwable);
                    }
                });

    }

}
