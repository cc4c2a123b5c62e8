/*
 * Subclasses supply onSuccess, and onNext routes each server answer to it or to the error path. An
 * exception from onSuccess is caught and logged rather than passed to onError, and onError only
 * logs.
 */
package com.ixriza.sdk.report.base.http;

import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.component.util.ToastUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.report.base.KafkaReportHttpResultModel;

import io.reactivex.observers.DisposableObserver;

/**
 * Unpacks the Kafka report server's answer: a success code hands its message to onSuccess, any
 * other answer or a failed request is logged (and toasted when asked to).
 */
public abstract class KafkaReportHttpResultObserver extends DisposableObserver<KafkaReportHttpResultModel> {

    private final boolean isShowToast;

    public KafkaReportHttpResultObserver(boolean isShowToast) {
        this.isShowToast = isShowToast;
    }

    protected abstract void onSuccess(String message) throws Exception;

    @Override
    public void onNext(KafkaReportHttpResultModel result) {
        // A null result is treated as a failure, the same as a non-zero code.
        if (result != null && result.isSuccess()) {
            try {
                onSuccess(result.getMessage());
            } catch (Exception e) {
                IxriZaLogger.logError(e);
            }
        } else {
            // When the result is null, both code and message print as empty text and no toast is
            // shown.
            String message = result == null ? "" : result.getMessage();
            LogUtil.e("kafka report error: " + (result == null ? "" : result.getCode()) + " " + message);
            // A null or empty message shows no toast even when isShowToast is set.
            if (isShowToast && message != null && !message.isEmpty()) {
                ToastUtil.showToastShort(IxriZaCore.getApplicationContext(), message);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        LogUtil.e("kafka report failed: " + e);
    }

    @Override
    public void onComplete() {
    }
}
