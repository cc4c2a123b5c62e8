package com.ixriza.sdk.callback.support;

/**
 * Status values are those of IxriZaSupport: 0 not reachable, 1 Wi-Fi, 2 mobile data.
 */
public interface NetworkStatusChangeListener {

    void onNetworkStatusChanged(int status);
}
