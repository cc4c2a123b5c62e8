package com.ixriza.sdk.callback.im;

/**
 * 即时通讯回调
 */
public interface IMCallback {
}
