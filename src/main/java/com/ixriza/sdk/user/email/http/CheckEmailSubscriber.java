package com.ixriza.sdk.user.email.http;

import com.ixriza.sdk.core.http.observer.SdkHttpResultObserver;
import com.ixriza.sdk.user.base.model.AccountInfo;

/**
 * The reply to an e-mail check: what the server knows of the address, not the user's account.
 */
public abstract class CheckEmailSubscriber extends SdkHttpResultObserver {

    @Override
    protected void onSuccess(String data) {
        AccountInfo accountInfo = AccountInfo.parseAccountInfo(data);
        if (accountInfo == null) {
            onFailed(new IllegalStateException("no e-mail state in the server reply"));
            return;
        }
        onParseAccountSuccess(accountInfo);
    }

    protected abstract void onParseAccountSuccess(AccountInfo accountInfo);
}
