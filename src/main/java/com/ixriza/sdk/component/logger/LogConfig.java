package com.ixriza.sdk.component.logger;

/**
 * What the logger records and how often stored logs are pushed.
 */
public class LogConfig {

    public boolean infoEnable;
    public boolean errorEnable;
    /**
     * Interval between two pushes of stored logs
     */
    public long pushIntervalMs;
    /**
     * Stored info logs taken per push
     */
    public int pushCount;

    private LogConfig(Builder builder) {
        this.infoEnable = builder.infoEnable;
        this.errorEnable = builder.errorEnable;
        this.pushIntervalMs = builder.pushIntervalMs;
        this.pushCount = builder.pushCount;
    }

    public static class Builder {
        private boolean infoEnable = true;
        private boolean errorEnable = true;
        private long pushIntervalMs = 60 * 1000;
        private int pushCount = 30;

        public Builder infoEnable(boolean infoEnable) {
            this.infoEnable = infoEnable;
            return this;
        }

        public Builder errorEnable(boolean errorEnable) {
            this.errorEnable = errorEnable;
            return this;
        }

        public LogConfig create() {
            return new LogConfig(this);
        }
    }
}
