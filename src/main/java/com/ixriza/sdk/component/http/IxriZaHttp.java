/*
 * Static facade over the GlobalHttpConfig singleton: init stores the Application, getInstance and
 * getContext throw until it has run, and the service and execute helpers forward straight to
 * GlobalHttpConfig. The execute variants catch OutOfMemoryError so a failed subscription prints a
 * trace instead of crashing, returning null where a Disposable is expected.
 */
package com.ixriza.sdk.component.http;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.ixriza.sdk.component.http.config.GlobalHttpConfig;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

/***
 *
 * 此类是一个 Facade 外观设计模式, 给外部封装了一套简单的方法去使用 {@link GlobalHttpConfig} 中复杂的 api, 使用者也可以选择直接使用 {@link GlobalHttpConfig}
 *
 */
public final class IxriZaHttp {

    public static final String TAG = "IxriZaHttp";
    /**
     * Lazily created in getInstance with double-checked locking; volatile keeps another thread
     * from seeing a half-built instance.
     */
    private static volatile IxriZaHttp singleton;
    /**
     * Set by init and never cleared; a later init call replaces it.
     */
    private static Application application;


    private IxriZaHttp() {

    }

    public static IxriZaHttp getInstance() {
        // Throws before any instance exists if init has not run, so the singleton is never created
        // without an Application.
        checkInitialize();
        if (singleton == null) {
            synchronized (IxriZaHttp.class) {
                if (singleton == null) {
                    singleton = new IxriZaHttp();
                }
            }
        }
        return singleton;
    }

    private static void checkInitialize() {
        if (null == application) {
            throw new ExceptionInInitializerError("请先在 Application 中调用 IxriZaHttp.init() 初始化");
        }
    }

    public static void init(Application context) {
        application = context;
    }

    public static Context getContext() {
        checkInitialize();
        return application;
    }

    /**
     * 返回 {@link GlobalHttpConfig}, 可使用 {@link GlobalHttpConfig} 提供的 api 进行自定义参数
     */
    public GlobalHttpConfig config() {
        return GlobalHttpConfig.getInstance();
    }

    /**
     * 获取 Retrofit service
     */
    public static <S> S getApiService(Class<S> service) {
        // Unlike getInstance, these static helpers do not check that init has run.
        return GlobalHttpConfig.getInstance().getApiService(service);
    }

    public static <S> S getApiService(String baseUrl, Class<S> service) {
        return GlobalHttpConfig.getInstance().getApiService(baseUrl, service);
    }

    public static <T> Disposable execute(Observable<T> observable, DisposableObserver containedObj) {
        try {
            return GlobalHttpConfig.getInstance().execute(observable, containedObj);
        } catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
            // Returns null rather than a Disposable, so callers holding the result must allow for
            // it.
            return null;
        }
    }

    public static <T> void execute(IAsyncObservableGenerator<T> iAsyncObservableGenerator, DisposableObserver containedObj) {
        try {
            GlobalHttpConfig.getInstance().execute(iAsyncObservableGenerator, containedObj);
        } catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
        }
    }

    public static <T> void execute(Activity context, IAsyncObservableGenerator<T> iAsyncObservableGenerator, DisposableObserver containedObj) {
        try {
            GlobalHttpConfig.getInstance().execute(context, iAsyncObservableGenerator, containedObj);
        } catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
        }
    }
}
