package com.ixriza.sdk.user.google;

import android.app.Activity;
import android.content.Intent;

import com.ixriza.sdk.component.http.IAsyncObservableGenerator;
import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.core.http.SdkRequestBodyFactory;
import com.ixriza.sdk.core.http.model.SdkHttpResult;
import com.ixriza.sdk.user.base.AbstractUserInstance;
import com.ixriza.sdk.user.base.AccountManager;
import com.ixriza.sdk.user.base.IxriZaAccountPlatform;
import com.ixriza.sdk.user.base.OnUserCallbackListener;
import com.ixriza.sdk.user.base.UserApiActionCallback;
import com.ixriza.sdk.user.base.UserCallbackManager;
import com.ixriza.sdk.user.base.http.UserAccountSubscriber;
import com.ixriza.sdk.user.base.http.UserBaseApiServiceFactory;
import com.ixriza.sdk.user.base.model.AccountInfo;
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

/**
 * Google accounts and Play Games: the public face of GoogleApi, holding the game's Google
 * listeners. Sign-in answers arrive through onActivityResult.
 */
public class GoogleManager extends AbstractUserInstance {

    private static final GoogleManager INSTANCE = new GoogleManager();

    private OnGoogleLoginListener onGoogleLoginListener;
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
        GoogleApi.getInstance().setServerClientId(serverClientId);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        GoogleApi.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public boolean isGoogleBound() {
        return GoogleApi.getInstance().isGoogleBound();
    }

    public void unlockAchievement(String achievementId) {
        GoogleApi.getInstance().unlockAchievement2(achievementId);
    }

    public void incrementAchievement(String achievementId, int numSteps) {
        GoogleApi.getInstance().incrementAchievement2(achievementId, numSteps);
    }

    public void showAchievements() {
        GoogleApi.getInstance().displayAchievements();
    }

    public void showVideoOverlay() {
        GoogleApi.getInstance().showVideoOverlay2();
    }

    /**
     * Logs in to the user centre with a Google sign-in; the game then reloads.
     */
    public void loginUserCenter(final Activity activity, final UserApiActionCallback callback) {
        GoogleApi.getInstance().signIn(activity, new GoogleApi.OnAuthCallBack() {
            @Override
            public void onLoginSuccess(final String authCode) {
                IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {
                    @Override
                    public Observable<SdkHttpResult> generateObservable() {
                        Map<String, Object> formMap = new HashMap<>();
                        formMap.put("identifytype", "google");
                        formMap.put("token", authCode);
                        return UserBaseApiServiceFactory.getUserBaseApiService().login(SdkRequestBodyFactory.createRequestBody(formMap));
                    }
                }, new UserAccountSubscriber() {
                    @Override
                    protected void onParseAccountSuccess(AccountInfo accountInfo) {
                        reportLogin();
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        handleReloadGame();
                    }

                    @Override
                    protected void onFailed(Throwable throwable) {
                        super.onFailed(throwable);
                        if (callback != null) {
                            callback.onFailed();
                        }
                        OnUserCallbackListener listener = UserCallbackManager.getInstance().getOnUserCallbackListener();
                        if (listener != null) {
                            listener.onUserLoginFailed();
                        }
                    }
                });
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
                bindGoogle(activity, authCode, true, callback);
            }
        });
    }

    /**
     * Binds the logged-in account to the Google account of this server auth code.
     */
    public void bindGoogle(final Activity activity, final String serverAuthCode, boolean isShowToast, final UserApiActionCallback callback) {
        IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String, Object> formMap = new HashMap<>();
                formMap.put("identifytype", "google");
                formMap.put("userid", AccountManager.getInstance().getUserId());
                formMap.put("token", serverAuthCode);
                if (SecurityPwdManager.getInstance().isUserEnableSecurityPwd()) {
                    formMap.put("sptoken", SecurityPwdManager.getInstance().getSecurityPwdToken());
                }
                formMap.put("serverid", SecurityPwdManager.getInstance().getGameServerId());
                formMap.put("paylevel", SecurityPwdManager.getInstance().getGameVipLevel());
                return UserBaseApiServiceFactory.getUserBaseApiService().bind(SdkRequestBodyFactory.createRequestBody(formMap));
            }
        }, new UserAccountSubscriber(isShowToast) {
            @Override
            protected void onParseAccountSuccess(AccountInfo accountInfo) {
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
