/*
 * Emits the single value 1 through an IO thread and delivers it on the main thread, so subscribers
 * get exactly one main-thread callback.
 */
package com.ixriza.sdk.social.media;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SchedulerHelper {

    public static Observable<Integer> emitOnMainThread() {
        return Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

}
