package com.ixriza.sdk.core.http.observer;

/**
 * For requests whose answer is not needed: success does nothing, a failure goes to doOnError.
 */
public class SimpleSdkHttpResultObserver extends SdkHttpResultObserver {

    public SimpleSdkHttpResultObserver(boolean isShowToast) {
        super(isShowToast);
    }

    @Override
    public void onSuccess(String data) {
    }

    @Override
    protected void onFailed(Throwable e) {
        super.onFailed(e);
        doOnError(e);
    }

    protected void doOnError(Throwable t) {
    }
}
