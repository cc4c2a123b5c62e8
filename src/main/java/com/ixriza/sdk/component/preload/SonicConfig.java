/*
 * Settings for SonicEngine, readable through getters and written only through the nested builder,
 * since the constructor is private. SonicEngine reads the executor and the preload flag before
 * each download and the event provider only when a download fails.
 */
package com.ixriza.sdk.component.preload;

import java.util.concurrent.Executor;

/**
 * Settings of the H5 preload engine.
 */
public class SonicConfig {

    /**
     * When null, SonicEngine.preload does nothing.
     */
    private Executor executor;
    private boolean preloadEnabled;
    /**
     * When null, preload failures are dropped without any report.
     */
    private EventReportProvider eventProvider;

    private SonicConfig() {
    }

    public Executor getExecutor() {
        return executor;
    }

    public boolean isPreloadEnabled() {
        return preloadEnabled;
    }

    public EventReportProvider getEventProvider() {
        return eventProvider;
    }

    public static class SonicConfigBuilder {

        /**
         * The builder fills this one object and build() returns it as is, so setter calls made
         * after build() still change the returned config.
         */
        private final SonicConfig config = new SonicConfig();

        public static SonicConfigBuilder newBuilder() {
            return new SonicConfigBuilder();
        }

        public SonicConfigBuilder setExecutor(Executor executor) {
            config.executor = executor;
            return this;
        }

        public SonicConfigBuilder enablePreload(boolean enable) {
            config.preloadEnabled = enable;
            return this;
        }

        public SonicConfigBuilder setEventProvider(EventReportProvider provider) {
            config.eventProvider = provider;
            return this;
        }

        public SonicConfig build() {
            return config;
        }
    }
}
