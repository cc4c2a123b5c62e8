package com.ixriza.sdk.user.base;

import com.ixriza.sdk.user.base.model.IxriZaUserInfo;

/**
 * Account events for the game, set through IxriZaAccount.setOnUserCallbackListener.
 */
public interface OnUserCallbackListener {

    void onUserLoginSuccess(IxriZaUserInfo userInfo);

    void onUserLoginFailed();

    /**
     * The game must reload: the SDK core has been released.
     */
    void onUserReload();

    /**
     * @param accountPlatform see {@link IxriZaAccountPlatform}
     */
    void onUserBound(int accountPlatform);

    /**
     * @param type 1: password changed
     */
    void onUserInfoChanged(int type, IxriZaUserInfo userInfo);
}
