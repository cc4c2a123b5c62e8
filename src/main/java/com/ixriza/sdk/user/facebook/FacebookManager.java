/*
 * Singleton that wraps FacebookApi for the user centre. Login, logout, the token and the login
 * state pass straight through. The host activity must forward onActivityResult so that a pending
 * login can finish. loginUserCenter and bindFacebook both start a Facebook login; on success they
 * pass the access token, tagged "facebook", to the inherited loginWithToken or bindWithToken. In
 * both, a cancel is handled exactly like an error.
 */
package com.ixriza.sdk.user.facebook;

import android.app.Activity;
import android.content.Intent;

import com.ixriza.sdk.user.base.AbstractUserInstance;
import com.ixriza.sdk.user.base.IxriZaAccountPlatform;
import com.ixriza.sdk.user.base.UserApiActionCallback;
import com.ixriza.sdk.user.base.UserCallbackManager;
import com.ixriza.sdk.user.base.http.UserAccountSubscriber;
import com.ixriza.sdk.user.base.model.AccountInfo;

/**
 * Facebook accounts: logs in to or binds the user centre with a Facebook login. The activity that
 * starts a login hands its activity results to onActivityResult.
 */
public class FacebookManager extends AbstractUserInstance {

    private static final FacebookManager INSTANCE = new FacebookManager();

    private FacebookManager() {
    }

    public static FacebookManager getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity, OnFacebookLoginListener listener) {
        FacebookApi.getInstance().login(activity, listener);
    }

    public void logout() {
        FacebookApi.getInstance().logout();
    }

    public boolean isLoggedIn() {
        return FacebookApi.getInstance().isLoggedIn();
    }

    public String getAccessToken() {
        return FacebookApi.getInstance().accessToken;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        FacebookApi.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void clearListener() {
        FacebookApi.getInstance().clearListener();
    }

    /**
     * Logs in to the user centre with a Facebook login; the game then reloads. A cancel or error
     * is a failed login.
     */
    public void loginUserCenter(final Activity activity, final UserApiActionCallback callback) {
        login(activity, new OnFacebookLoginListener() {
            @Override
            public void onLoginSuccess(String accessToken) {
                // The caller's callback is passed on unchanged, so the inherited login decides its
                // outcome.
                loginWithToken(activity, "facebook", accessToken, callback);
            }

            @Override
            public void onLoginCancel() {
                // Delegates to this same listener's onLoginError, so a cancel and an error give
                // the same failed result.
                onLoginError();
            }

            @Override
            public void onLoginError() {
                // The inherited notifyLoginFailed receives the callback as given, which may be
                // null.
                notifyLoginFailed(callback);
            }
        });
    }

    /**
     * Binds the logged-in account to a Facebook login.
     */
    public void bindFacebook(final Activity activity, final UserApiActionCallback callback) {
        login(activity, new OnFacebookLoginListener() {
            @Override
            public void onLoginSuccess(String accessToken) {
                bindWithToken(activity, "facebook", accessToken, new UserAccountSubscriber() {
                    @Override
                    protected void onParseAccountSuccess(AccountInfo accountInfo) {
                        // The caller's callback runs before the bound event is broadcast through
                        // UserCallbackManager.
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        UserCallbackManager.getInstance().onUserBound(IxriZaAccountPlatform.FACEBOOK);
                    }

                    @Override
                    protected void onFailed(Throwable throwable) {
                        // The subscriber's own failure handling runs first. The failure then goes
                        // through the listener's onLoginError, so a failed bind reaches the caller
                        // the same way as a failed or cancelled Facebook login.
                        super.onFailed(throwable);
                        onLoginError();
                    }
                });
            }

            @Override
            public void onLoginCancel() {
                onLoginError();
            }

            @Override
            public void onLoginError() {
                // The callback may be null; in that case nobody is told about the failure from
                // here.
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
    }
}
