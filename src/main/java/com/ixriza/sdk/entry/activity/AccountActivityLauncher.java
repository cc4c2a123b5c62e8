package com.ixriza.sdk.entry.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the account screens.
 */
public class AccountActivityLauncher {

    /**
     * The user centre.
     */
    public static void openUserCenter(Activity activity) {
        AccountActivity.start(activity, AccountActivity.VIEW_USER_CENTER, false);
    }

    /**
     * @param viewType 1 switch account, 2 start a new game, 3 bind account
     */
    public static void openAccountView(Activity activity, int viewType) {
        AccountActivity.start(activity, viewType, false);
    }

    /**
     * The login choices when auto-login is not possible.
     *
     * @param needIntercept the screen cannot be left without logging in
     */
    public static void openThirdPartyLoginActivity(Context context, boolean needIntercept) {
        AccountActivity.start(context, AccountActivity.VIEW_THIRD_PARTY_LOGIN, needIntercept);
    }

    static Intent intent(Context context, int viewType, boolean needIntercept) {
        Intent intent = new Intent(context, AccountActivity.class);
        intent.putExtra(AccountActivity.EXTRA_VIEW_TYPE, viewType);
        intent.putExtra(AccountActivity.EXTRA_NEED_INTERCEPT, needIntercept);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
