/*
 * Router-registered entry point of the Google account module. initModule copies the Google Play
 * client id from the SDK config into GoogleManager.
 */
package com.ixriza.sdk.user.google;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixriza.sdk.core.IModuleService;
import com.ixriza.sdk.core.config.SDKConfig;
import com.ixriza.sdk.service.provider.RouterPathConstants;

/**
 * The route path lets the router find this service by its path constant.
 */
@Route(path = RouterPathConstants.ModulesInit.ACCOUNT_GOOGLE)
public class UserGoogleModuleService implements IModuleService {
    /**
     * Nothing is set up at application start; all setup happens in initModule.
     */
    @Override
    public void init(Context applicationContext) {
    }

    @Override
    public void initModule(Activity gameActivity, SDKConfig sdkConfig) {
        // With no config, or a config without a google section, the client id is left unchanged.
        if (sdkConfig != null && sdkConfig.google != null) {
            GoogleManager.getInstance().setServerClientId(sdkConfig.google.googlePlayClientId);
        }
    }
}
