package com.ixriza.sdk.callback.report;

/**
 * 深度链接监听，由游戏实现并交给 IxriZaReport
 */
public interface OnDeeplinkListener {
}
