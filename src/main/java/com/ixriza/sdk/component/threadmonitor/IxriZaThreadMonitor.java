/*
 * Entry point that hands the caller's callback to the shared ThreadMonitor instance.
 */
package com.ixriza.sdk.component.threadmonitor;

/**
 * 线程监控入口
 */
public class IxriZaThreadMonitor {

    public static void init(ThreadMonitorCallback callback) {
        ThreadMonitor.getInstance().registerCallback(callback);
    }
}
