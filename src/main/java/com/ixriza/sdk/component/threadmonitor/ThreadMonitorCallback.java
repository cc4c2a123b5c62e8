package com.ixriza.sdk.component.threadmonitor;

import java.util.Map;

/**
 * 线程监控回调
 */
public interface ThreadMonitorCallback {

    /**
     * 线程数达到阈值，customMap 含 threadCounts 与 threadInfo
     */
    void onLimitTriggered(Map<String, String> customMap);

    void onError(Throwable error);
}
