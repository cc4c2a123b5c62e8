package com.ixriza.sdk.callback.report;

/**
 * 深度链接监听，由游戏实现并交给 IxriZaReport
 */
public interface OnDeeplinkListener {

    /**
     * @param deeplink 归因平台交给应用的深度链接
     */
    void onDeeplink(String deeplink);
}
