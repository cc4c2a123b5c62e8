/*
 * Ties the security password to the login lifecycle. When the module is set up for the game
 * activity, it registers one shared listener with UserInstanceManager, and every later successful
 * remote login then fetches the security password status from the server.
 */
package com.ixriza.sdk.user.base;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixriza.sdk.core.IModuleService;
import com.ixriza.sdk.core.config.SDKConfig;
import com.ixriza.sdk.service.provider.RouterPathConstants;
import com.ixriza.sdk.user.base.model.AccountInfo;
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager;

/**
 * Account base module: after each login the security password status is fetched.
 */
@Route(path = RouterPathConstants.ModulesInit.ACCOUNT_BASE)
public class UserBaseModuleService implements IModuleService {

    /**
     * Static, so every initModule call registers this same object, and the manager's contains
     * check keeps it listed only once.
     */
    private static final AbstractUserInstance SECURITY_PWD_STATUS = new AbstractUserInstance() {
        @Override
        public void onRemoteLoginSuccess(AccountInfo accountInfo) {
            SecurityPwdManager.getInstance().fetchSecurityPwdStatusFromServer();
        }
    };

    @Override
    public void init(Context applicationContext) {
    }

    @Override
    public void initModule(Activity gameActivity, SDKConfig sdkConfig) {
        UserInstanceManager.getInstance().registerUserInstance(SECURITY_PWD_STATUS);
    }
}
