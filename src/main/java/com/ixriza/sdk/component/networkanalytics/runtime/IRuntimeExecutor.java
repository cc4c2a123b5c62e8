package com.ixriza.sdk.component.networkanalytics.runtime;

/**
 * A task that runs system commands on the calling thread until done or stopped.
 */
public interface IRuntimeExecutor extends Runnable {
    void stop();
}
