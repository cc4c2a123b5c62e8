package com.ixriza.sdk.core.http.observer;

import android.text.TextUtils;

import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.component.util.ToastUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.http.R;
import com.ixriza.sdk.core.http.model.SdkHttpResult;

import java.io.IOException;

import io.reactivex.observers.DisposableObserver;

/**
 * Unpacks {@link SdkHttpResult}: a success code hands its data to onSuccess, any other code goes to
 * handleServerError, a thrown error to onFailed. doOnStart and doOnComplete frame every request,
 * whatever its outcome.
 */
public abstract class SdkHttpResultObserver extends DisposableObserver<SdkHttpResult> {

    /**
     * Code handed to handleServerError when the server gave no answer
     */
    public static final String CODE_UNKNOWN_ERROR = "UNKNOW_ERROR";
    /**
     * Code handed to handleServerError when onSuccess failed on the answer
     */
    public static final String CODE_LOCAL_ERROR = "LocalError";

    private final boolean isShowToast;

    public SdkHttpResultObserver() {
        this(true);
    }

    public SdkHttpResultObserver(boolean isShowToast) {
        this.isShowToast = isShowToast;
    }

    public boolean isShowToast() {
        return isShowToast;
    }

    protected abstract void onSuccess(String data) throws Exception;

    @Override
    protected void onStart() {
        doOnStart();
    }

    @Override
    public void onNext(SdkHttpResult result) {
        if (result == null) {
            serverError(CODE_UNKNOWN_ERROR, "");
        } else if (result.isSuccess()) {
            try {
                onSuccess(result.getData());
            } catch (Exception e) {
                IxriZaLogger.logError(e);
                serverError(CODE_LOCAL_ERROR, e.getMessage());
            }
        } else {
            serverError(result.getCode(), result.getMsg());
        }
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof IOException && !handleNetworkUnavailableError(e) && isShowToast) {
            ToastUtil.showToastShort(IxriZaCore.getApplicationContext(), R.string.sdk_network_error_tooltip);
        }
        onFailed(e);
        doOnComplete();
    }

    @Override
    public void onComplete() {
        doOnComplete();
    }

    private void serverError(String code, String message) {
        LogUtil.e("server error: " + code + " " + message);
        if (!handleServerError(code, message) && isShowToast && !TextUtils.isEmpty(message)) {
            ToastUtil.showToastShort(IxriZaCore.getApplicationContext(), message);
        }
    }

    /**
     * @return true when the error is handled, otherwise a toast shows the message
     */
    protected boolean handleServerError(String code, String message) {
        return false;
    }

    /**
     * @return true when the error is handled, otherwise a toast tells that the network failed
     */
    protected boolean handleNetworkUnavailableError(Throwable throwable) {
        return false;
    }

    protected void onFailed(Throwable e) {
        LogUtil.e("request failed: " + e);
    }

    protected void doOnStart() {
    }

    protected void doOnComplete() {
    }
}
