/*
 * Hooks the e-mail account manager into the login lifecycle. initModule registers the EmailManager
 * singleton with UserInstanceManager, which skips an instance that is already listed, so repeated
 * initialisation adds it only once.
 */
package com.ixriza.sdk.user.email;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixriza.sdk.core.IModuleService;
import com.ixriza.sdk.core.config.SDKConfig;
import com.ixriza.sdk.service.provider.RouterPathConstants;
import com.ixriza.sdk.user.base.UserInstanceManager;

/**
 * E-mail account module: EmailManager follows the login lifecycle (a refused session is dropped).
 */
@Route(path = RouterPathConstants.ModulesInit.ACCOUNT_EMAIL)
public class UserEmailModuleService implements IModuleService {
    @Override
    public void init(Context applicationContext) {
    }

    @Override
    public void initModule(Activity gameActivity, SDKConfig sdkConfig) {
        UserInstanceManager.getInstance().registerUserInstance(EmailManager.getInstance());
    }
}
