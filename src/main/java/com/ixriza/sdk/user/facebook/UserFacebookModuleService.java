/*
 * Module entry point, registered under a router path, that prepares the Facebook callback manager
 * and registers FacebookManager as a user instance when the game activity initialises the module.
 */
package com.ixriza.sdk.user.facebook;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixriza.sdk.core.IModuleService;
import com.ixriza.sdk.core.config.SDKConfig;
import com.ixriza.sdk.user.base.UserInstanceManager;

@Route(path = "/omt_sdk_account_facebook/init")
public class UserFacebookModuleService implements IModuleService {
    @Override
    public void init(Context applicationContext) {
    }

    @Override
    public void initModule(Activity gameActivity, SDKConfig sdkConfig) {
        // Creating the callback manager here means login results can be delivered before any login
        // callback is registered.
        FacebookApi.getInstance().initCallbackManager();
        UserInstanceManager.getInstance().registerUserInstance(FacebookManager.getInstance());
    }
}
