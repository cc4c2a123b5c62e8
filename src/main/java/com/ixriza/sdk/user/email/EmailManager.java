/*
 * Manages email accounts: it stores auto-login session strings and a saved email list on the
 * device, runs the email account HTTP calls, and opens the email dialogs. Each network method
 * builds its form inside an IAsyncObservableGenerator and hands it to IxriZaHttp.execute with a
 * subscriber. That subscriber forwards start and complete to the caller's optional callback and,
 * on success, updates local state such as the stored session, EmailListStore, toasts and game
 * reload. The dialog methods either route through ARouter with an int or string extra or build the
 * dialog directly. A single instance is created lazily, and its preferences come from IxriZaCore's
 * application context.
 */
package com.ixriza.sdk.user.email;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ixriza.sdk.component.http.IAsyncObservableGenerator;
import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.component.util.SharedPrefUtil;
import com.ixriza.sdk.component.util.ToastUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.http.SdkRequestBodyFactory;
import com.ixriza.sdk.core.http.model.SdkHttpResult;
import com.ixriza.sdk.core.http.observer.SdkHttpResultObserver;
import com.ixriza.sdk.user.base.AbstractUserInstance;
import com.ixriza.sdk.user.base.AccountManager;
import com.ixriza.sdk.user.base.IxriZaAccountPlatform;
import com.ixriza.sdk.user.base.LoginManager;
import com.ixriza.sdk.user.base.OnUserCallbackListener;
import com.ixriza.sdk.user.base.UserApiActionCallback;
import com.ixriza.sdk.user.base.UserCallbackManager;
import com.ixriza.sdk.user.base.http.UserAccountSubscriber;
import com.ixriza.sdk.user.base.http.UserBaseApiServiceFactory;
import com.ixriza.sdk.user.base.model.AccountInfo;
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager;
import com.ixriza.sdk.user.base.util.PwdUtil;
import com.ixriza.sdk.user.base.widget.TipDialog;
import com.ixriza.sdk.user.email.dialog.BaseDialogActivity;
import com.ixriza.sdk.user.email.dialog.EmailDialog;
import com.ixriza.sdk.user.email.dialog.ModifyEmailPwdDialog;
import com.ixriza.sdk.user.email.dialog.VerifyEmailDialog;
import com.ixriza.sdk.user.email.emaillist.EmailListStore;
import com.ixriza.sdk.user.email.http.CheckEmailSubscriber;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

/**
 * reportLogin, reportRegister and handleReloadGame are not declared here, so they come from
 * AbstractUserInstance, whose onRemoteVerifySessionIdFailed is overridden below.
 */
public class EmailManager extends AbstractUserInstance {
    /**
     * One preferences file holds two kinds of entry: each email address is its own key mapping to
     * a session string, and EMAIL_LIST_KEY maps to the list string.
     */
    private static final String PREF_NAME = "SdkEmail";
    private static final String EMAIL_LIST_KEY = "UserList";

    /**
     * Values for the codeType argument of sendVerifyCodeToEmailV5, sent to the server as opttype.
     */
    public static final String CODE_TYPE_BIND = "passport_bind";
    public static final String CODE_TYPE_RESET = "reset_pwd";

    /**
     * Created once in the constructor and shared by every session and list method.
     */
    private SharedPrefUtil prefs;
    /**
     * volatile makes a thread that reads a non-null value here see a fully constructed manager,
     * which the unlocked first check in getInstance relies on.
     */
    private static volatile EmailManager instance;

    /**
     * Reads IxriZaCore.getApplicationContext, so the core must be able to supply a context before
     * the first getInstance call.
     */
    private EmailManager() {
        prefs = new SharedPrefUtil(IxriZaCore.getApplicationContext(), PREF_NAME);
    }

    private static final Object lock = new Object();

    /**
     * Double-checked locking: the volatile field is read once into a local on the fast path, and
     * the second check inside the lock stops two racing threads from each building a manager.
     */
    public static EmailManager getInstance() {
        EmailManager localInstance = instance;
        if (localInstance == null) {
            synchronized (lock) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new EmailManager();
                }
            }
        }
        return localInstance;
    }

    @Override
    public void onRemoteVerifySessionIdFailed(String name) {
        removeEmailAutoLoginSession(name);
    }

    /**
     * Returns the stored "userId + IxriZa + sessionId" string for this address. A null or empty
     * email returns null without reading preferences.
     */
    public String getEmailAutoLoginSession(String email) {
        if (TextUtils.isEmpty(email)) {
            return null;
        }
        return prefs.getString(email);
    }

    /**
     * The stored value joins user id and session id with the literal "IxriZa". For example, user 42
     * and session ab1 give "42IxriZaab1". Java string concatenation turns a null id into "null". A
     * null account is ignored.
     */
    public void saveEmailAutoLoginSession(AccountInfo accountInfo) {
        if (accountInfo == null) {
            return;
        }
        String email = accountInfo.getName();
        String userId = accountInfo.getUserId();
        String sessionId = accountInfo.getSessionId();
        prefs.putString(email, userId + "IxriZa" + sessionId);
    }

    /**
     * A null or empty address is ignored; otherwise the key for that address is removed from the
     * preferences file.
     */
    public void removeEmailAutoLoginSession(String email) {
        if (TextUtils.isEmpty(email)) {
            return;
        }
        prefs.remove(email);
    }

    /**
     * Returns the list string exactly as saveEmailList stored it; this class does not parse it.
     */
    public String getEmailListInfo() {
        return prefs.getString(EMAIL_LIST_KEY);
    }

    /**
     * Overwrites the whole list under one key, so callers must pass the complete list each time.
     */
    public void saveEmailList(String emails) {
        prefs.putString(EMAIL_LIST_KEY, emails);
    }

    /**
     * Asks the server about an address and reports the parsed passport-created and valid flags
     * through onSuccess. CheckEmailCallback has no failure hook, so a failed lookup reaches the
     * caller only as onStart followed, where the subscriber calls it, by onComplete.
     */
    public void checkEmail(final Activity context, final String email, final CheckEmailCallback callback) {
        IxriZaHttp.execute(context, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                // The form is built inside generateObservable, so any value read here is taken
                // when the generator runs, not when checkEmail is called.
                Map<String, Object> formMap = new HashMap<>();
                formMap.put("email", email);
                return EmailApiFactory.getEmailApiService().checkEmail(SdkRequestBodyFactory.createRequestBody(formMap));
            }
        }, new CheckEmailSubscriber() {
            @Override
            protected void onParseAccountSuccess(AccountInfo accountInfo) {
                // Every callback in this class may be null; each forwarding step checks before
                // calling it.
                if (callback != null) {
                    callback.onSuccess(accountInfo.isPassportcreated(), accountInfo.isValidflag());
                }
            }

            @Override
            protected void doOnStart() {
                // The subscriber's own start handling runs first, and the caller's onStart runs
                // after it; the same order is kept in every doOnStart and doOnComplete below.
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
        });
    }

    /**
     * Binds an email and password to the currently logged-in user, whose id is read from
     * AccountManager when the form is built.
     */
    public void bindWithEmail(final Activity context, final String email, final String pwd, final String vcode, final UserApiActionCallback callback) {
        IxriZaHttp.execute(context, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String, Object> formMap = new HashMap<>();
                formMap.put("identifytype", "email");
                formMap.put("userid", AccountManager.getInstance().getUserId());
                formMap.put("name", email);
                formMap.put("password", PwdUtil.encryptSDKPwd(pwd));
                // The verification code is optional: a null or empty vcode leaves emailvc out of
                // the form entirely.
                if (!TextUtils.isEmpty(vcode)) {
                    formMap.put("emailvc", vcode);
                }
                // sptoken is sent only when the user has a security password enabled, while
                // serverid and paylevel are always sent.
                if (SecurityPwdManager.getInstance().isUserEnableSecurityPwd()) {
                    formMap.put("sptoken", SecurityPwdManager.getInstance().getSecurityPwdToken());
                }
                formMap.put("serverid", SecurityPwdManager.getInstance().getGameServerId());
                formMap.put("paylevel", SecurityPwdManager.getInstance().getGameVipLevel());
                return UserBaseApiServiceFactory.getUserBaseApiService().bind(SdkRequestBodyFactory.createRequestBody(formMap));
            }
        }, new UserAccountSubscriber() {
            @Override
            protected void onParseAccountSuccess(AccountInfo accountInfo) {
                // On success the address is recorded in EmailListStore and the caller is told,
                // then the EMAIL bind event is broadcast. Unlike login and registration, no
                // auto-login session is saved here and the game is not reloaded.
                EmailListStore.saveEmail(accountInfo.getName(), accountInfo.getUserId());
                if (callback != null) {
                    callback.onSuccess();
                }
                UserCallbackManager.getInstance().onUserBound(IxriZaAccountPlatform.EMAIL);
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
        });
    }

    /**
     * Logs in with email and password, identifying the account type as "email".
     */
    public void loginWithEmail(final Activity context, final String email, final String pwd, final UserApiActionCallback callback) {
        IxriZaHttp.execute(context, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String, Object> formMap = new HashMap<>();
                formMap.put("name", email);
                formMap.put("password", PwdUtil.encryptSDKPwd(pwd));
                formMap.put("identifytype", "email");
                return UserBaseApiServiceFactory.getUserBaseApiService().login(SdkRequestBodyFactory.createRequestBody(formMap));
            }
        }, new UserAccountSubscriber() {
            @Override
            protected void onParseAccountSuccess(AccountInfo accountInfo) {
                // Steps run in a fixed order: report the login, store the session, record the
                // address, show a toast, notify the caller, and reload the game last, so the
                // caller's onSuccess runs before the reload.
                reportLogin();
                saveEmailAutoLoginSession(accountInfo);
                EmailListStore.saveEmail(accountInfo.getName(), accountInfo.getUserId());
                ToastUtil.showToastShort(context, R.string.sdk_logged_in_message);
                if (callback != null) {
                    callback.onSuccess();
                }
                handleReloadGame();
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

            // The base failure handling runs first. Only this login flow forwards failures to the
            // caller's onFailed; the other network methods here do not override onFailed.
            @Override
            protected void onFailed(Throwable throwable) {
                super.onFailed(throwable);
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });

    }

    /**
     * Registers a new email account. An empty vcode omits emailvc, as in bindWithEmail.
     */
    public void registerWithEmail(final Activity context, final String email, final String pwd, final String vcode, final UserApiActionCallback callback) {
        IxriZaHttp.execute(context, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String, Object> formMap = new HashMap<>();
                formMap.put("name", email);
                formMap.put("password", PwdUtil.encryptSDKPwd(pwd));
                formMap.put("identifytype", "email");
                if (!TextUtils.isEmpty(vcode)) {
                    formMap.put("emailvc", vcode);
                }
                return UserBaseApiServiceFactory.getUserBaseApiService().register(SdkRequestBodyFactory.createRequestBody(formMap));
            }
        }, new UserAccountSubscriber() {
            @Override
            protected void onParseAccountSuccess(AccountInfo accountInfo) {
                // Success follows the same order as login: report, save the session, record the
                // address, toast, notify, and reload last.
                reportRegister();
                saveEmailAutoLoginSession(accountInfo);
                EmailListStore.saveEmail(accountInfo.getName(), accountInfo.getUserId());
                ToastUtil.showToastShort(context, R.string.sdk_registration_completed_message);
                if (callback != null) {
                    callback.onSuccess();
                }
                handleReloadGame();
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
        });
    }

    /**
     * Requests a verification code for an address, sent as identifyid, with codeType such as
     * CODE_TYPE_BIND or CODE_TYPE_RESET as opttype.
     */
    public void sendVerifyCodeToEmailV5(final Activity context, final String email, final String codeType, final UserApiActionCallback callback) {
        IxriZaHttp.execute(context, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String, Object> formMap = new HashMap<>();
                formMap.put("identifyid", email);
                formMap.put("opttype", codeType);
                return UserBaseApiServiceFactory.getUserBaseApiService().getEmailVc(SdkRequestBodyFactory.createRequestBody(formMap));
            }
        }, new SdkHttpResultObserver() {
            @Override
            protected void onSuccess(String result) {

                // The response body is ignored; success only notifies the caller.
                if (callback != null) {
                    callback.onSuccess();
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
        });
    }


    /**
     * Resets the password for an address using the emailed code. Unlike bind and register, emailvc
     * is always put in the form, even when vcode is empty.
     */
    public void resetEmailPassword(final Activity context, final String email, final String vcode, final String pwd, final UserApiActionCallback callback) {
        IxriZaHttp.execute(context, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String, Object> formMap = new HashMap<>();
                formMap.put("email", email);
                formMap.put("emailvc", vcode);
                formMap.put("password", PwdUtil.encryptSDKPwd(pwd));
                return EmailApiFactory.getEmailApiService().resetPassword(SdkRequestBodyFactory.createRequestBody(formMap));
            }
        }, new SdkHttpResultObserver() {
            @Override
            protected void onSuccess(String result) {
                ToastUtil.showToastShort(context, R.string.sdk_password_reset_successfully_message);
                // Any stored session for the address is removed after a reset.
                removeEmailAutoLoginSession(email);
                if (callback != null) {
                    callback.onSuccess();
                }
                // After the caller is notified, the login entry screen opens only when no account
                // is currently logged in.
                if (AccountManager.getInstance().getLoginedAccount() == null) {
                    showLoginEmailDialog(context, false);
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
        });

    }

    /**
     * Changes the logged-in user's password. The user is identified by AccountManager's user id,
     * not by an email argument, and both old and new passwords go through PwdUtil.encryptSDKPwd.
     */
    public void modifyEmailPassword(final Activity context, final String oldPwd, final String newPwd, final UserApiActionCallback callback) {
        IxriZaHttp.execute(context, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String, Object> formMap = new HashMap<>();
                formMap.put("userid", AccountManager.getInstance().getUserId());
                formMap.put("oldpassword", PwdUtil.encryptSDKPwd(oldPwd));
                formMap.put("password", PwdUtil.encryptSDKPwd(newPwd));
                return EmailApiFactory.getEmailApiService().modifyPassword(SdkRequestBodyFactory.createRequestBody(formMap));
            }
        }, new UserAccountSubscriber() {

            @Override
            protected void onParseAccountSuccess(AccountInfo accountInfo) {
                // The session is refreshed only if one was already stored for that name, so an
                // account without a saved session does not gain one here.
                if (!TextUtils.isEmpty(getEmailAutoLoginSession(accountInfo.getName()))) {
                    saveEmailAutoLoginSession(accountInfo);
                }
                ToastUtil.showToastShort(context, R.string.sdk_password_changed_successfully_message);
                if (callback != null) {
                    callback.onSuccess();
                }

                // After the toast and the caller's onSuccess, a registered user listener, if
                // present, receives the current user info from AccountManager.
                OnUserCallbackListener listener = UserCallbackManager.getInstance().getOnUserCallbackListener();
                if (listener != null) {
                    listener.onUserInfoChanged(1, AccountManager.getInstance().getIxriZaUserInfo());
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
        });
    }

    /**
     * Asks the server to send a confirmation link to an address for the logged-in user, including
     * the game language and the same security fields as bindWithEmail.
     */
    public void verifyEmail(final Activity context, final String email, final UserApiActionCallback callback) {
        IxriZaHttp.execute(context, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String, Object> formMap = new HashMap<>();
                formMap.put("userid", AccountManager.getInstance().getUserId());
                formMap.put("email", email);
                formMap.put("language", IxriZaCore.getGameLanguageStr());
                if (SecurityPwdManager.getInstance().isUserEnableSecurityPwd()) {
                    formMap.put("sptoken", SecurityPwdManager.getInstance().getSecurityPwdToken());
                }
                formMap.put("serverid", SecurityPwdManager.getInstance().getGameServerId());
                formMap.put("paylevel", SecurityPwdManager.getInstance().getGameVipLevel());
                return EmailApiFactory.getEmailApiService().verify(SdkRequestBodyFactory.createRequestBody(formMap));
            }
        }, new SdkHttpResultObserver() {
            @Override
            protected void onSuccess(String result) {
                if (callback != null) {
                    callback.onSuccess();
                }
                // The tip dialog is shown after the caller's onSuccess, and its OK button has no
                // listener.
                new TipDialog.Builder(context)
                        .setMessage(R.string.sdk_email_confirmation_link_sent_tooltip)
                        .setPositiveButton(R.string.sdk_ok_button, null)
                        .show();
            }

            // For the BUSINESS_EMAIL_BINDED code, the logged-in account's session is checked
            // again. With no logged-in account, empty strings are sent for name, user id and
            // session id.
            @Override
            protected boolean handleServerError(String errorCode, String errorMessage) {
                if ("BUSINESS_EMAIL_BINDED".equals(errorCode)) {
                    AccountInfo account = AccountManager.getInstance().getLoginedAccount();
                    LoginManager.getInstance().verifySessionId(context,
                            account == null ? "" : account.getName(),
                            account == null ? "" : account.getUserId(),
                            account == null ? "" : account.getSessionId(),
                            false, false, null);
                }
                // Returns false for every error code, including BUSINESS_EMAIL_BINDED after
                // starting the session check.
                return false;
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
        });
    }

    /**
     * All four entry screens share one route and differ only in the int TYPE extra, one of the
     * EmailDialog types: LOGIN here, BIND, REGISTER for start new game, SWITCH.
     */
    public void showLoginEmailDialog(Activity activity, boolean isSwitch) {
        ARouter.getInstance().build("/omt_sdk_account_email/email/entry")
                .withInt(BaseDialogActivity.TYPE, EmailDialog.LOGIN)
                .navigation();
    }

    public void showBindEmailDialog(Activity activity) {
        ARouter.getInstance().build("/omt_sdk_account_email/email/entry")
                .withInt(BaseDialogActivity.TYPE, EmailDialog.BIND)
                .navigation();
    }

    public void showStartNewGameDialog(Activity activity) {
        ARouter.getInstance().build("/omt_sdk_account_email/email/entry")
                .withInt(BaseDialogActivity.TYPE, EmailDialog.REGISTER)
                .navigation();
    }

    public void showSwitchEmailDialog(Activity activity) {
        ARouter.getInstance().build("/omt_sdk_account_email/email/entry")
                .withInt(BaseDialogActivity.TYPE, EmailDialog.SWITCH)
                .navigation();
    }

    /**
     * The address travels to the reset screen as the EMAIL string extra.
     */
    public void showResetPwdDialog(Activity activity, String email) {
        // The reset screen has its own route, separate from the shared entry route used by the
        // four methods above.
        ARouter.getInstance().build("/omt_sdk_account_email/email/reset_pwd")
                .withString(BaseDialogActivity.EMAIL, email)
                .navigation();
    }

    /**
     * The modify-password and verify-email dialogs are built directly from the given activity
     * instead of through the router.
     */
    public void showModifyEmailPwdDialog(Activity activity) {
        ModifyEmailPwdDialog.create(activity).show();
    }

    public void showVerifyEmailDialog(Activity activity) {
        VerifyEmailDialog.create(activity).show();
    }
}
