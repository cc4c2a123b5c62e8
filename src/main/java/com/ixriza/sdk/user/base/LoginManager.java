/*
 * Drives the SDK's login flows against the server and turns each outcome into calls on
 * UserInstanceManager, AccountManager, the event bus and the host's OnUserCallbackListener. login
 * sends device identifiers for an automatic login, and loginWithChannel sends a channel code and
 * user; both route server success into handleRemoteLoginSuccess, which reports the login and
 * notifies everyone. On network failure both can fall back to the account saved in preferences.
 * sync and verifySessionId make single server calls and relay their progress to a
 * UserApiActionCallback. A preferences flag records whether the register report was already sent,
 * and reset clears it.
 */
package com.ixriza.sdk.user.base;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.ixriza.sdk.component.http.IAsyncObservableGenerator;
import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.AppUtil;
import com.ixriza.sdk.component.util.DeviceUtil;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.component.util.SharedPrefUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.http.SdkRequestBodyFactory;
import com.ixriza.sdk.core.http.model.SdkHttpResult;
import com.ixriza.sdk.core.provider.EntryProvider;
import com.ixriza.sdk.core.provider.ReportProvider;
import com.ixriza.sdk.service.eventbus.UserLoginedEvent;
import com.ixriza.sdk.user.base.http.UserAccountSubscriber;
import com.ixriza.sdk.user.base.http.UserBaseApiServiceFactory;
import com.ixriza.sdk.user.base.model.AccountInfo;
import com.ixriza.sdk.user.base.model.ChannelInfo;
import com.ixriza.sdk.user.base.widget.TipDialog;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class LoginManager {

    public static final String SP_NAME = "SdkLoginInfo";
    /**
     * Preference key for the flag that keeps reportRegister to one call until reset clears it.
     */
    public static final String SP_KEY_HAS_REGISTERED_GUEST_ACCOUNT = "HasRegisteredGuestAccount";

    /**
     * Opened once in the constructor on the SP_NAME file and shared by handleRemoteLoginSuccess
     * and reset.
     */
    private SharedPrefUtil sharedPrefUtil;

    /**
     * The singleton needs IxriZaCore's application context to exist on the first getInstance()
     * call.
     */
    private LoginManager() {
        sharedPrefUtil = new SharedPrefUtil(IxriZaCore.getApplicationContext(), SP_NAME);
    }

    public static LoginManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and the JVM's class
     * initialization makes that creation thread-safe without locking.
     */
    private static class InstanceHolder {
        private static final LoginManager INSTANCE = new LoginManager();
    }

    public void login(final Activity activity) {
        // A null activity fails at once without a request, because the request and the error
        // dialogs both need it.
        if (activity == null) {
            OnUserCallbackListener onUserCallbackListener = UserCallbackManager.getInstance().getOnUserCallbackListener();
            if (onUserCallbackListener != null) {
                onUserCallbackListener.onUserLoginFailed();
            }
            return;
        }
        try {
            UserInstanceManager.getInstance().onBeforeLogin();

            // The flag is saved true by the server-error and no-fallback failure paths below, so
            // after such a failure later calls skip the request and open third-party login
            // instead.
            boolean hasV3Error = AccountManager.getInstance().getV3LoginBusinessError();
            if (hasV3Error) {
                //Entrance to third party login emdialog
                EntryProvider.openThirdPartyLoginActivity(false);
                return;
            }

            // Read before the request and captured final so the callbacks can mark it or use it as
            // an offline fallback.
            final AccountInfo accountFromSp = AccountManager.getInstance().getAccountFromSp();

            IxriZaHttp.execute(new IAsyncObservableGenerator<SdkHttpResult>() {
                @Override
                public Observable<SdkHttpResult> generateObservable() {
                    // The body carries device identifiers only; the server resolves the account
                    // from them.
                    Context applicationContext = activity.getApplicationContext();

                    Map<String, Object> params = new HashMap<>();
                    params.put("imei", DeviceUtil.getImei(applicationContext));
                    params.put("mac", DeviceUtil.getMacAddress(applicationContext));
                    params.put("sn", DeviceUtil.getSerialNumber(applicationContext));
                    params.put("androidid", DeviceUtil.getAndroidId(applicationContext));

                    return UserBaseApiServiceFactory.getUserBaseApiService().autoLogin(
                            SdkRequestBodyFactory.createRequestBody(params)
                    );
                }
            }, new UserAccountSubscriber(false) {

                @Override
                protected boolean handleNetworkUnavailableError(Throwable throwable) {
                    // Returning false leaves network-unavailable errors to the subscriber's
                    // default handling, as with the codes excluded below.
                    return false;
                }

                @Override
                protected boolean handleServerError(String code, String msg) {
                    // UNKNOW_ERROR and LocalError are left to the default error handling
                    boolean needCatch = !(TextUtils.equals(code, "UNKNOW_ERROR") || TextUtils.equals(code, "LocalError"));

                    if (needCatch) {
                        AccountManager.getInstance().saveV3LoginBusinessError(true);
                        // The saved account is marked as not auto-loginable and persisted before
                        // UserInstanceManager is told its session failed.
                        if (accountFromSp != null) {
                            accountFromSp.setCanAutoLogin(false);
                            AccountManager.getInstance().saveAccountToSp(accountFromSp);
                            handleRemoteVerifySessionIdFailed(accountFromSp.getName());
                        }

                        String tip;
                        if (TextUtils.isEmpty(msg)) {
                            tip = IxriZaCore.getApplicationContext().getString(R.string.sdk_hint_login_failed);
                        } else {
                            tip = msg;
                        }
                        // The dialog cannot be cancelled, so the only way out is OK, which closes
                        // the keyboard and asks the host to reload.
                        new TipDialog.Builder(activity)
                                .setMessage(tip)
                                .setPositiveButton(R.string.sdk_ok_button, new TipDialog.OnPositiveButtonClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AppUtil.closeInputMethod(activity.getWindow().getDecorView());
                                        handleGameReload();
                                    }
                                })
                                .setCancelable(false)
                                .show();
                    }

                    return needCatch;
                }

                @Override
                public void onFailed(Throwable e) {
                    // With a saved session id the user is logged in offline from preferences,
                    // passing false so no login or register report is sent for a login the server
                    // never confirmed.
                    if (accountFromSp != null && !TextUtils.isEmpty(accountFromSp.getSessionId())) {
                        AccountManager.getInstance().setLoginedAccount(accountFromSp);
                        handleRemoteLoginSuccess(accountFromSp, false);
                    } else {
                        AccountManager.getInstance().saveV3LoginBusinessError(true);
                        new TipDialog.Builder(activity)
                                .setMessage(IxriZaCore.getApplicationContext().getString(R.string.sdk_hint_login_failed))
                                .setPositiveButton(R.string.sdk_ok_button, new TipDialog.OnPositiveButtonClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AppUtil.closeInputMethod(activity.getWindow().getDecorView());
                                        handleGameReload();
                                    }
                                })
                                .setCancelable(false)
                                .show();
                        // Only this branch tells UserInstanceManager the login failed; the
                        // fallback branch reports success instead.
                        UserInstanceManager.getInstance().onRemoteLoginFailed();
                    }
                }

                @Override
                protected void onParseAccountSuccess(AccountInfo accountInfo) {
                    handleRemoteLoginSuccess(accountInfo, true);
                }
            });
        } catch (Throwable throwable) {
            // Any throwable while starting the request is logged and turned into the same failure
            // callback as a null activity.
            IxriZaLogger.logError(throwable);
            OnUserCallbackListener onUserCallbackListener = UserCallbackManager.getInstance().getOnUserCallbackListener();
            if (onUserCallbackListener != null) {
                onUserCallbackListener.onUserLoginFailed();
            }
        }
    }

    /**
     * Shared success path for both login methods and their offline fallbacks; isNeedReportLogin is
     * true only when the server itself returned the account.
     */
    private void handleRemoteLoginSuccess(AccountInfo accountInfo, boolean isNeedReportLogin) {
        if (isNeedReportLogin) {
            ReportProvider.reportLogin();

            // Example: the first reported login finds the flag false, so it calls reportRegister
            // and stores true; later ones call only reportLogin until reset sets it false again.
            boolean hasRegisteredGuestAccount = sharedPrefUtil.getBoolean(SP_KEY_HAS_REGISTERED_GUEST_ACCOUNT);
            if (!hasRegisteredGuestAccount) {
                ReportProvider.reportRegister();
                sharedPrefUtil.putBoolean(SP_KEY_HAS_REGISTERED_GUEST_ACCOUNT, true);
            }
        }

        // The event is posted and UserInstanceManager updated before the host listener runs, and
        // the host receives user info read back from AccountManager, not accountInfo itself.
        EventBus.getDefault().post(new UserLoginedEvent(accountInfo.getUserId(), accountInfo.getSessionId()));
        UserInstanceManager.getInstance().onRemoteLoginSuccess(accountInfo);
        OnUserCallbackListener onUserCallbackListener = UserCallbackManager.getInstance().getOnUserCallbackListener();
        if (onUserCallbackListener != null) {
            onUserCallbackListener.onUserLoginSuccess(AccountManager.getInstance().getIxriZaUserInfo());
        }
    }

    private void handleRemoteVerifySessionIdFailed(String accountName) {
        UserInstanceManager.getInstance().onRemoteVerifySessionIdFailed(accountName);
    }

    /**
     * Without a registered listener nothing happens at all: the core is not released and no reload
     * is requested.
     */
    public void handleGameReload() {
        OnUserCallbackListener onUserCallbackListener = UserCallbackManager.getInstance().getOnUserCallbackListener();
        if (onUserCallbackListener != null) {
            // Core state is released before the host is told to reload.
            IxriZaCore.release();
            onUserCallbackListener.onUserReload();
        }
    }

    /**
     * Logs in with a channel account.
     *
     * @param channelCode channel code
     * @param channelUser channel user
     */
    public void loginWithChannel(final Activity activity, final String channelCode, final String channelUser) {
        // Empty code or user fails at once, which also lets onFailed call equals on them without
        // null checks.
        if (activity == null || TextUtils.isEmpty(channelCode) || TextUtils.isEmpty(channelUser)) {
            OnUserCallbackListener onUserCallbackListener = UserCallbackManager.getInstance().getOnUserCallbackListener();
            if (onUserCallbackListener != null) {
                onUserCallbackListener.onUserLoginFailed();
            }
            return;
        }
        try {
            UserInstanceManager.getInstance().onBeforeLogin();

            IxriZaHttp.execute(new IAsyncObservableGenerator<SdkHttpResult>() {
                @Override
                public Observable<SdkHttpResult> generateObservable() {
                    Context applicationContext = activity.getApplicationContext();

                    // Channel identity plus device identifiers; unlike login, no Android id is
                    // sent.
                    Map<String, Object> params = new HashMap<>();
                    params.put("channelcode", channelCode);
                    params.put("channeluser", channelUser);

                    params.put("imei", DeviceUtil.getImei(applicationContext));
                    params.put("mac", DeviceUtil.getMacAddress(applicationContext));
                    params.put("sn", DeviceUtil.getSerialNumber(applicationContext));

                    return UserBaseApiServiceFactory.getUserBaseApiService().loginWithChannel(
                            SdkRequestBodyFactory.createRequestBody(params)
                    );
                }
            }, new UserAccountSubscriber(false) {
                @Override
                protected boolean handleNetworkUnavailableError(Throwable throwable) {
                    return false;
                }

                @Override
                protected boolean handleServerError(String code, String msg) {
                    // Every server error code is consumed here as a login failure, so none reach
                    // default handling.
                    UserInstanceManager.getInstance().onRemoteLoginFailed();
                    OnUserCallbackListener onUserCallbackListener = UserCallbackManager.getInstance().getOnUserCallbackListener();
                    if (onUserCallbackListener != null) {
                        onUserCallbackListener.onUserLoginFailed();
                    }
                    return true;
                }

                @Override
                protected void onParseAccountSuccess(AccountInfo accountInfo) {
                    String userId = accountInfo.getUserId();
                    // The channel binding is stored under the returned user id so a later onFailed
                    // can match it for offline login.
                    AccountManager.getInstance().saveChannelInfo(userId, channelCode, channelUser);

                    handleRemoteLoginSuccess(accountInfo, true);
                }

                @Override
                public void onFailed(Throwable e) {
                    // Fall back to the saved account if it belongs to the same channel user
                    boolean isChannelExists = false;

                    // Fallback needs a saved channel equal to the requested code and user, whose
                    // non-empty user id equals the saved account's; example: request ("c","u"),
                    // saved channel ("c","u","42") and saved account id "42" log in offline, but
                    // account id "7" fails.
                    ChannelInfo channel = AccountManager.getInstance().getChannelInfoFromSp();
                    AccountInfo accountFromSp = AccountManager.getInstance().getAccountFromSp();
                    if (channel != null && accountFromSp != null) {
                        String savedChannelCode = channel.getChannelCode();
                        String savedChannelUser = channel.getChannelUser();
                        if (channelCode.equals(savedChannelCode) && channelUser.equals(savedChannelUser)) {
                            String userId = channel.getUserId();
                            if (!TextUtils.isEmpty(userId)) {
                                String savedAccountUserId = accountFromSp.getUserId();
                                if (userId.equals(savedAccountUserId)) {
                                    isChannelExists = true;
                                }
                            }
                        }
                    }
                    if (isChannelExists) {
                        AccountManager.getInstance().setLoginedAccount(accountFromSp);
                        handleRemoteLoginSuccess(accountFromSp, false);
                    } else {
                        UserInstanceManager.getInstance().onRemoteLoginFailed();
                        OnUserCallbackListener onUserCallbackListener = UserCallbackManager.getInstance().getOnUserCallbackListener();
                        if (onUserCallbackListener != null) {
                            onUserCallbackListener.onUserLoginFailed();
                        }
                    }
                }
            });
        } catch (Throwable throwable) {
            IxriZaLogger.logError(throwable);
            OnUserCallbackListener onUserCallbackListener = UserCallbackManager.getInstance().getOnUserCallbackListener();
            if (onUserCallbackListener != null) {
                onUserCallbackListener.onUserLoginFailed();
            }
        }
    }

    /**
     * Unlike the login methods there is no input check or try/catch; an empty userId is sent as
     * is.
     */
    public void sync(final String userId, final UserApiActionCallback callback) {
        IxriZaHttp.execute(new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String, Object> requestBody = new HashMap<>();
                requestBody.put("userid", userId);
                return UserBaseApiServiceFactory.getUserBaseApiService().sync(SdkRequestBodyFactory.createRequestBody(requestBody));
            }
        }, new UserAccountSubscriber(false) {
            @Override
            protected AccountInfo onGetServerReturnedAccount(String successResultString) {
                // A parsed account with an empty user id is discarded by returning null, the same
                // result as an unparseable response.
                AccountInfo accountInfo = AccountInfo.parseAccountInfo(successResultString);
                if (accountInfo != null && TextUtils.isEmpty(accountInfo.getUserId())) {
                    return null;
                } else {
                    return accountInfo;
                }
            }

            @Override
            protected void doOnStart() {
                super.doOnStart();
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            protected void doOnComplete() {
                super.doOnComplete();
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            protected void onFailed(Throwable e) {
                // Default failure handling runs before the caller's callback.
                super.onFailed(e);
                if (callback != null) {
                    callback.onFailed();
                }
            }

            @Override
            protected void onParseAccountSuccess(AccountInfo accountInfo) {
                // Success only notifies the caller; the returned account is not stored or passed
                // on here.
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Verifies the given session id with the server.
     *
     * @param accountName account name reported when the session is invalid
     * @param userId      user id to verify
     * @param sessionId   session id to verify
     */
    public void verifySessionId(
            Activity activity,
            String accountName,
            String userId,
            String sessionId,
            boolean isShowToast,
            boolean isNeedReportLogin,
            UserApiActionCallback callback
    ) {
        // An empty session id only logs and returns, so callback gets no onStart, onFailed or
        // onComplete.
        if (TextUtils.isEmpty(sessionId)) {
            LogUtil.d("SessionId\u4e0d\u80fd\u4e3a\u7a7a\uff01");
            return;
        }

        IxriZaHttp.execute(new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String, Object> requestBody = new HashMap<>();
                requestBody.put("userid", userId);
                // The session id is attached to the body by the factory rather than put into the
                // map.
                return UserBaseApiServiceFactory.getUserBaseApiService().getInfo(
                        UserBaseApiServiceFactory.createRequestBodyWithSessionId(requestBody, sessionId));
            }
        }, new UserAccountSubscriber(isShowToast) {
            @Override
            protected AccountInfo onGetServerReturnedAccount(String successResultString) {
                AccountInfo accountInfo = AccountInfo.parseAccountInfo(successResultString);
                if (accountInfo != null) {
                    // The verified session id is copied onto the parsed account before it reaches
                    // onParseAccountSuccess.
                    accountInfo.setSessionId(sessionId);
                }
                return accountInfo;
            }

            @Override
            protected void onParseAccountSuccess(AccountInfo accountInfo) {
                // Only a login is reported; unlike handleRemoteLoginSuccess there is no register
                // report, event or host listener call.
                if (isNeedReportLogin) {
                    // Report Success
                    ReportProvider.reportLogin();
                }
                if (callback != null) {
                    callback.onSuccess();
                }
                UserInstanceManager.getInstance().onRemoteLoginSuccess(accountInfo);
            }

            @Override
            protected void doOnStart() {
                super.doOnStart();
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            protected void doOnComplete() {
                super.doOnComplete();
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                if (callback != null) {
                    callback.onFailed();
                }
                UserInstanceManager.getInstance().onRemoteLoginFailed();
            }

            @Override
            public boolean handleServerError(String code, String msg) {
                if (callback != null) {
                    callback.onFailed();
                }
                // Only these three session codes invalidate the session; other codes stop after
                // notifying callback.
                if ("INVALID_AUTHFAIL".equals(code)
                        || "BUSINESS_LOGIN_EXPIRED".equals(code)
                        || "BUSINESS_SESSION_ERROR".equals(code)) {
                    AccountInfo accountInfo = AccountManager.getInstance().getLoginedAccount();
                    // Auto-login is turned off only when the logged-in account matches the
                    // verified userId, but the session-failed notice is sent regardless.
                    if (accountInfo != null && accountInfo.getUserId().equals(userId)) {
                        accountInfo.setCanAutoLogin(false);
                        AccountManager.getInstance().saveAccountToSp(accountInfo);
                    }
                    handleRemoteVerifySessionIdFailed(accountName);

                    // The reload dialog appears only when the subscriber was built without toasts.
                    if (!isShowToast()) {
                        new TipDialog.Builder(activity)
                                .setMessage(TextUtils.isEmpty(msg) ? IxriZaCore.getApplication().getString(R.string.sdk_session_expired_tooltip) : msg)
                                .setPositiveButton(R.string.sdk_ok_button, new TipDialog.OnPositiveButtonClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AppUtil.closeInputMethod(activity.getWindow().getDecorView());
                                        handleGameReload();
                                    }
                                })
                                .setCancelable(false)
                                .show();
                    }
                }
                return false;
            }
        });
    }

    public void reset() {
        // Setting false makes the next reported login call reportRegister again.
        sharedPrefUtil.putBoolean(SP_KEY_HAS_REGISTERED_GUEST_ACCOUNT, false);
    }

}
