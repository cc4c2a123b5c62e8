package com.ixriza.sdk.user.base;

import com.ixriza.sdk.core.provider.ReportProvider;
import com.ixriza.sdk.user.base.model.AccountInfo;

/**
 * An account platform that follows the login lifecycle once registered with UserInstanceManager.
 * Each hook does nothing by default.
 */
public abstract class AbstractUserInstance {

    public void onBeforeLogin() {
    }

    public void onRemoteLoginSuccess(AccountInfo accountInfo) {
    }

    public void onRemoteLoginFailed() {
    }

    public void onRemoteVerifySessionIdFailed(String name) {
    }

    protected void reportLogin() {
        ReportProvider.reportLogin();
    }

    protected void reportRegister() {
        ReportProvider.reportRegister();
    }

    protected void handleReloadGame() {
        LoginManager.getInstance().handleGameReload();
    }
}
