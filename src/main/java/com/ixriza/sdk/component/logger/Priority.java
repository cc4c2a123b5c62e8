package com.ixriza.sdk.component.logger;

/**
 * A log's priority: errors are HIGH, info logs NORMAL. Higher ones leave the queue first.
 */
public enum Priority {
    NORMAL,
    HIGH
}
