package com.ixriza.sdk.component.http;

import io.reactivex.Observable;

/**
 * Builds the request Observable; {@link IxriZaHttp#execute} calls it on the io scheduler.
 */
public interface IAsyncObservableGenerator<T> {

    Observable<T> generateObservable();
}
