/*
 * Single-method listener that receives the new network status as an int code.
 */
package com.ixriza.sdk.callback.support;

/**
 * 网络状态变化监听
 */
public interface NetworkStatusChangeListener {
    void onNetworkStatusChanged(int status);
}
