/*
 * Declares the three outcomes a share can end with: success, failure with a code and message, or
 * cancel.
 */
package com.ixriza.sdk.callback.share;

/**
 * 分享结果回调
 */
public interface ShareCallback {
    void onShareSuccess();

    void onShareFailed(int errorCode, String errorMsg);

    void onShareCancel();
}
