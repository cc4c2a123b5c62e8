/*
 * Holds a reusable RxJava transformer that moves subscription work to the io scheduler and
 * delivers results on the Android main thread.
 */
package com.ixriza.sdk.component.http.util;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxUtil {

    /**
     * 在 io 线程订阅，在主线程接收结果
     */
    public static <T> ObservableTransformer<T, T> io_main() {
        // Apply it with compose(). Each call to io_main creates a new transformer object.
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
