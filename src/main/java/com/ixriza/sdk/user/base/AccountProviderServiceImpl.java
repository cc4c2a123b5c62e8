/*
 * Gives other modules the current account's user id and session id through a router service. Each
 * getter reads AccountManager's singleton at call time, so it returns whatever account that
 * manager holds at that moment.
 */
package com.ixriza.sdk.user.base;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixriza.sdk.service.provider.AccountProviderService;
import com.ixriza.sdk.service.provider.RouterPathConstants;

/**
 * The logged-in account for the other modules (the session id of every request).
 */
@Route(path = RouterPathConstants.Account.ACTION)
public class AccountProviderServiceImpl implements AccountProviderService {

    @Override
    public void init(Context context) {
    }

    @Override
    public String getUserId() {
        return AccountManager.getInstance().getUserId();
    }

    @Override
    public String getSessionId() {
        return AccountManager.getInstance().getSessionId();
    }
}
