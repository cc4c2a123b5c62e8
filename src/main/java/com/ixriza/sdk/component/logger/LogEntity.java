package com.ixriza.sdk.component.logger;

/**
 * One row of the log table: a LogBean as JSON, its state and priority.
 */
public class LogEntity {

    public long id;
    public String content;
    public int state;
    public Priority priority;
}
