package com.ixriza.sdk.user.base;

import android.app.Activity;

import com.ixriza.sdk.component.http.IAsyncObservableGenerator;
import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.core.http.SdkRequestBodyFactory;
import com.ixriza.sdk.core.http.model.SdkHttpResult;
import com.ixriza.sdk.core.provider.ReportProvider;
import com.ixriza.sdk.user.base.http.UserAccountSubscriber;
import com.ixriza.sdk.user.base.http.UserBaseApiServiceFactory;
import com.ixriza.sdk.user.base.model.AccountInfo;
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

/**
 * An account platform that follows the login lifecycle once registered with UserInstanceManager.
 * Each hook does nothing by default. Third-party platforms log in to and bind the user centre
 * with their login's token here.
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

    /**
     * Logs in to the user centre with the token of a third-party login of this identify type; the
     * game then reloads. A failure is a failed login.
     */
    protected void loginWithToken(Activity activity, final String identifyType, final String token, final UserApiActionCallback callback) {
        IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String, Object> formMap = new HashMap<>();
                formMap.put("identifytype", identifyType);
                formMap.put("token", token);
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
                notifyLoginFailed(callback);
            }
        });
    }

    /**
     * A failed login: the callback, then the user listener, hear of it.
     */
    protected void notifyLoginFailed(UserApiActionCallback callback) {
        if (callback != null) {
            callback.onFailed();
        }
        OnUserCallbackListener listener = UserCallbackManager.getInstance().getOnUserCallbackListener();
        if (listener != null) {
            listener.onUserLoginFailed();
        }
    }

    /**
     * Binds the logged-in account to the token of a third-party login of this identify type; the
     * subscriber hears the answer.
     */
    protected void bindWithToken(Activity activity, final String identifyType, final String token, UserAccountSubscriber subscriber) {
        IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String, Object> formMap = new HashMap<>();
                formMap.put("identifytype", identifyType);
                formMap.put("userid", AccountManager.getInstance().getUserId());
                formMap.put("token", token);
                if (SecurityPwdManager.getInstance().isUserEnableSecurityPwd()) {
                    formMap.put("sptoken", SecurityPwdManager.getInstance().getSecurityPwdToken());
                }
                formMap.put("serverid", SecurityPwdManager.getInstance().getGameServerId());
                formMap.put("paylevel", SecurityPwdManager.getInstance().getGameVipLevel());
                return UserBaseApiServiceFactory.getUserBaseApiService().bind(SdkRequestBodyFactory.createRequestBody(formMap));
            }
        }, subscriber);
    }
}
