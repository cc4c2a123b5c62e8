package com.ixriza.sdk.component.logger;

/**
 * What the SDK tells the logger about the app, asked for each log.
 */
public interface SDKInfoProviderProxy {

    String getAppLang();

    String getAppId();

    String getAdId();

    String getLtDeviceId();

    String getSdkVersion();

    String getAppInfoChannel();

    /**
     * Base URL of the log server set in the SDK config, or "" for the logger's own
     */
    String getLogServerUrl();
}
