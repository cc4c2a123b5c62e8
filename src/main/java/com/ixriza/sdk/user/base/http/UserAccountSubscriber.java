package com.ixriza.sdk.user.base.http;

import com.ixriza.sdk.core.http.observer.SdkHttpResultObserver;
import com.ixriza.sdk.user.base.AccountManager;
import com.ixriza.sdk.user.base.model.AccountInfo;

/**
 * A request whose reply is the user's account: it becomes the logged-in account before
 * onParseAccountSuccess hears of it. A reply that is no account is a failure.
 */
public abstract class UserAccountSubscriber extends SdkHttpResultObserver {

    public UserAccountSubscriber() {
        super();
    }

    public UserAccountSubscriber(boolean isShowToast) {
        super(isShowToast);
    }

    @Override
    protected void onSuccess(String data) {
        AccountInfo accountInfo = onGetServerReturnedAccount(data);
        if (accountInfo == null) {
            onFailed(new IllegalStateException("no account in the server reply"));
            return;
        }
        onParseAccountSuccess(AccountManager.getInstance().updateAccount(accountInfo));
    }

    protected AccountInfo onGetServerReturnedAccount(String successData) {
        return AccountInfo.parseAccountInfo(successData);
    }

    protected abstract void onParseAccountSuccess(AccountInfo accountInfo);
}
