package com.ixriza.sdk.callback.share;

/**
 * Outcome of one share. Failure codes: 1 parameter, 3 app not installed, 4 not supported,
 * 5 no such platform, 6 no photo, 8 SDK error, 9 unexpected result code.
 */
public interface ShareCallback {

    void onShareSuccess();

    void onShareCancel();

    void onShareFailed(int errorCode, String message);
}
