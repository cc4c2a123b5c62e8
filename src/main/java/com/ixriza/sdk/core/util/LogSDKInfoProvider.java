/*
 * Supplies the logger with app language, app id, channel and SDK version from IxriZaCore, ad and
 * device ids from IxriZaIdentifier, and the upload base URL from SdkHttpUrlManager.
 */
package com.ixriza.sdk.core.util;

import com.ixriza.sdk.component.logger.SDKInfoProviderProxy;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.http.SdkHttpUrlManager;
import com.ixriza.sdk.identifier.IxriZaIdentifier;

/**
 * Hands the logger the SDK's app facts and ids, read at each log.
 */
public class LogSDKInfoProvider implements SDKInfoProviderProxy {

    @Override
    public String getAppLang() {
        return IxriZaCore.getGameLanguageStr();
    }

    @Override
    public String getAppId() {
        return IxriZaCore.getGameAppId();
    }

    @Override
    public String getAdId() {
        // Both ids come from the identifier obtained for the application context, through its
        // synchronous getters.
        return IxriZaIdentifier.getInstance(IxriZaCore.getApplicationContext()).getAdIdSync();
    }

    @Override
    public String getLtDeviceId() {
        return IxriZaIdentifier.getInstance(IxriZaCore.getApplicationContext()).getDeviceIdSync();
    }

    @Override
    public String getSdkVersion() {
        return IxriZaCore.getSdkVersion();
    }

    @Override
    public String getAppInfoChannel() {
        return IxriZaCore.getGameChannel();
    }

    @Override
    public String getLogServerUrl() {
        // The LOGGER key selects the base URL that log uploads go to.
        return SdkHttpUrlManager.getBaseUrl(SdkHttpUrlManager.LOGGER);
    }
}
