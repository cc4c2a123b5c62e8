/*
 * Singleton facade over GoogleApi. Configuration, achievements, the video overlay and activity
 * results pass straight through. Login and bind start a Google sign-in and pass the returned auth
 * code, tagged "google", to the inherited loginWithToken or bindWithToken. The class holds the
 * game's login and bind listeners. The bind listener hears the outcome of each bind made through
 * the four-argument bindGoogle, in addition to that call's own callback.
 */
package com.ixriza.sdk.user.google;

import android.app.Activity;
import android.content.Intent;

import com.ixriza.sdk.user.base.AbstractUserInstance;
import com.ixriza.sdk.user.base.IxriZaAccountPlatform;
import com.ixriza.sdk.user.base.UserApiActionCallback;
import com.ixriza.sdk.user.base.UserCallbackManager;
import com.ixriza.sdk.user.base.http.UserAccountSubscriber;
import com.ixriza.sdk.user.base.model.AccountInfo;

/**
 * Google accounts and Play Games: the public face of GoogleApi, holding the game's Google
 * listeners. Sign-in answers arrive through onActivityResult.
 */
public class GoogleManager extends AbstractUserInstance {

    private static final GoogleManager INSTANCE = new GoogleManager();

    /**
     * Only stored and returned; this class never calls it.
     */
    private OnGoogleLoginListener onGoogleLoginListener;
    /**
     * A single slot: setting a new listener replaces the old one, and null stops the notices.
     */
    private OnGoogleBindListener onGoogleBindListener;

    private GoogleManager() {
    }

    public static GoogleManager getInstance() {
        return INSTANCE;
    }

    public OnGoogleLoginListener getOnGoogleLoginListener() {
        return onGoogleLoginListener;
    }

    public void setOnGoogleLoginListener(OnGoogleLoginListener onGoogleLoginListener) {
        this.onGoogleLoginListener = onGoogleLoginListener;
    }

    public void setOnGoogleBindListener(OnGoogleBindListener onGoogleBindListener) {
        this.onGoogleBindListener = onGoogleBindListener;
    }

    public void setServerClientId(String serverClientId) {
        // Set from the SDK config by UserGoogleModuleService when the module initialises.
        GoogleApi.getInstance().setServerClientId(serverClientId);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        GoogleApi.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public boolean isGoogleBound() {
        return GoogleApi.getInstance().isGoogleBound();
    }

    public void unlockAchievement(String achievementId) {
        GoogleApi.getInstance().unlockAchievement(achievementId);
    }

    public void incrementAchievement(String achievementId, int numSteps) {
        GoogleApi.getInstance().incrementAchievement(achievementId, numSteps);
    }

    public void showAchievements() {
        GoogleApi.getInstance().displayAchievements();
    }

    public void showVideoOverlay() {
        GoogleApi.getInstance().showVideoOverlay();
    }

    /**
     * Logs in to the user centre with a Google sign-in; the game then reloads.
     */
    public void loginUserCenter(final Activity activity, final UserApiActionCallback callback) {
        // Only a successful sign-in is handled here. The auth code is passed as the token, with
        // the caller's callback unchanged.
        GoogleApi.getInstance().signIn(activity, new GoogleApi.OnAuthCallBack() {
            @Override
            public void onLoginSuccess(String authCode) {
                loginWithToken(activity, "google", authCode, callback);
            }
        });
    }

    /**
     * Signs in to Google, then binds the logged-in account to it.
     */
    public void bindGoogle(final Activity activity, final UserApiActionCallback callback) {
        GoogleApi.getInstance().signIn(activity, new GoogleApi.OnAuthCallBack() {
            @Override
            public void onLoginSuccess(String authCode) {
                // Interactive binds always show the toast; the four-argument form lets other
                // callers turn it off.
                bindGoogle(activity, authCode, true, callback);
            }
        });
    }

    /**
     * Binds the logged-in account to the Google account of this server auth code.
     */
    public void bindGoogle(final Activity activity, final String serverAuthCode, boolean isShowToast, final UserApiActionCallback callback) {
        // isShowToast is passed to the subscriber's constructor.
        bindWithToken(activity, "google", serverAuthCode, new UserAccountSubscriber(isShowToast) {
            @Override
            protected void onParseAccountSuccess(AccountInfo accountInfo) {
                // On success the caller's callback runs first, then the bind listener, then the
                // bound event through UserCallbackManager.
                if (callback != null) {
                    callback.onSuccess();
                }
                if (onGoogleBindListener != null) {
                    onGoogleBindListener.onBindSuccess();
                }
                UserCallbackManager.getInstance().onUserBound(IxriZaAccountPlatform.GOOGLE);
            }

            @Override
            protected void onFailed(Throwable throwable) {
                // The subscriber's own failure handling runs before the callback and the bind
                // listener are told.
                super.onFailed(throwable);
                if (callback != null) {
                    callback.onFailed();
                }
                if (onGoogleBindListener != null) {
                    onGoogleBindListener.onBindFailed();
                }
            }
        });
    }
}
