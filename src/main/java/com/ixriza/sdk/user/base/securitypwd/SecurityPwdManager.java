/*
 * Manages a per-user security password. It caches whether the user has switched it on, and it
 * decides from the server config and the game's server id and VIP level whether the feature
 * applies at all. It also sends the set, close, modify, verify and email-code requests. Each
 * request puts the current user id into a parameter map, gives an observable generator and a
 * result observer to IxriZaHttp, and on success updates the cached switch flag or token in one
 * private preferences file. Switch changes and successful verifications are posted on the default
 * EventBus. Server errors show as toasts, and most requests report onStart, onSuccess and
 * onComplete to an optional callback.
 */
package com.ixriza.sdk.user.base.securitypwd;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.ixriza.sdk.component.http.IAsyncObservableGenerator;
import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.SharedPrefUtil;
import com.ixriza.sdk.component.util.ToastUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.http.SdkRequestBodyFactory;
import com.ixriza.sdk.core.http.model.SdkHttpResult;
import com.ixriza.sdk.core.http.observer.SdkHttpResultObserver;
import com.ixriza.sdk.core.serverconfig.ServerConfig;
import com.ixriza.sdk.core.serverconfig.ServerConfigManager;
import com.ixriza.sdk.service.eventbus.SecurityPwdSwitchStatusChangedEvent;
import com.ixriza.sdk.service.eventbus.VerifySecurityPwdSuccessEvent;
import com.ixriza.sdk.user.base.AccountManager;
import com.ixriza.sdk.user.base.R;
import com.ixriza.sdk.user.base.UserApiActionCallback;
import com.ixriza.sdk.user.base.http.UserBaseApiServiceFactory;
import com.ixriza.sdk.user.base.model.AccountInfo;
import com.ixriza.sdk.user.base.securitypwd.ui.CloseSecurityPwdByEmailDialog;
import com.ixriza.sdk.user.base.securitypwd.ui.CloseSecurityPwdDialog;
import com.ixriza.sdk.user.base.securitypwd.ui.ModifySecurityPwdDialog;
import com.ixriza.sdk.user.base.securitypwd.ui.SetSecurityPwdDialog;
import com.ixriza.sdk.user.base.securitypwd.ui.VerifySecurityPwdDialog;
import com.ixriza.sdk.user.base.util.PwdUtil;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SecurityPwdManager {

    /**
     * This one preferences file holds all stored state: the switch flag and the last verification
     * token.
     */
    private static final String PREF_NAME = "SdkSecurityPwd";

    private static String SWITCH_STATUS_KEY = "SecurityPwdSwitchStatus";
    private static String TOKEN_KEY = "SecurityPwdToken";
    /**
     * Built once in the private constructor from the application context, so IxriZaCore must be
     * able to supply that context when getInstance is first called.
     */
    private SharedPrefUtil sharedPrefs;

    private SecurityPwdManager() {
        sharedPrefs = new SharedPrefUtil(IxriZaCore.getApplicationContext(), PREF_NAME);
    }

    /**
     * Returns the one shared manager, so every caller reads and writes the same preferences.
     */
    public static SecurityPwdManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Takes no callback. The result reaches others only through the cached flag and the
     * switch-changed event that updateSwitchStatus posts.
     */
    public void fetchSecurityPwdStatusFromServer() {
        IxriZaHttp.execute(new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String, Object> params = new HashMap<>();
                // The user id is read when generateObservable runs, not captured when this method
                // is called.
                params.put("userid", AccountManager.getInstance().getUserId());
                return UserBaseApiServiceFactory.getSecurityPwdApiService().getUserSafePassStatus(SdkRequestBodyFactory.createRequestBody(params));
            }
        }, new SdkHttpResultObserver(false) {
            @Override
            protected void onSuccess(String message) {
                try {
                    JSONObject json = new JSONObject(message);
                    String status = json.getString("status");
                    // Only the exact string "enable" stores true; "disable", "Enable" or any other
                    // value stores false. A missing status key throws instead, which leaves the
                    // cached flag unchanged.
                    updateSwitchStatus("enable".equals(status));
                } catch (Exception e) {
                    // A parse failure is only logged, together with the raw response. The nested
                    // try keeps a failure in logging from escaping the observer.
                    try {
                        Map<String, String> info = new HashMap<>();
                        info.put("where", "SecurityPwdManager|fetchSecurityPwdStatusFromServer|onSuccess");
                        info.put("what", message);
                        info.put("exception", Log.getStackTraceString(e));
                        IxriZaLogger.logInfo("serverApiParseError", info);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Reads only the locally cached flag, as written by the last fetch or a successful set or
     * close call. It does not contact the server.
     */
    public boolean isSecurityPwdSwitchChecked(){
        return sharedPrefs.getBoolean(SWITCH_STATUS_KEY);
    }

    /**
     * The flag is stored before the event is posted, so subscribers that call
     * isSecurityPwdSwitchChecked on receiving the event see the new value.
     */
    private void updateSwitchStatus(boolean switchStatus) {
        sharedPrefs.putBoolean(SWITCH_STATUS_KEY, switchStatus);
        EventBus.getDefault().post(new SecurityPwdSwitchStatusChangedEvent());
    }

    public String getGameServerId() {
        return IxriZaCore.getGameServerId();
    }

    public String getGameVipLevel() {
        return IxriZaCore.getGamePlayerVipLevel();
    }

    /**
     * Decides whether the feature applies to the current player, whatever the user's own switch
     * says. A guest or missing account, missing or disabled config, empty or null lists, and a
     * missing game server id or VIP level all give false.
     */
    public boolean isSecurityPwdEnable() {
        AccountInfo accountInfo = AccountManager.getInstance().getLoginedAccount();
        if (accountInfo == null || accountInfo.isGuest()) {
            return false;
        }

        ServerConfig serverConfig = ServerConfigManager.getInstance().getServerConfig();
        if (serverConfig == null || !serverConfig.isSafePass()) {
            return false;
        }

        List<String> serverList = serverConfig.getSafePassServerList();
        if (serverList == null || serverList.size() == 0) {
            return false;
        }

        // One empty entry in either list disables the feature for everyone; the entry is not
        // skipped.
        for (String server : serverList) {
            if (TextUtils.isEmpty(server)) {
                return false;
            }
        }

        List<String> vipList = serverConfig.getSafePassVipList();
        if (vipList == null || vipList.size() == 0) {
            return false;
        }

        for (String level : vipList) {
            if (TextUtils.isEmpty(level)) {
                return false;
            }
        }

        String gameServerId = getGameServerId();
        String gameVipLevel = getGameVipLevel();
        // Both values come from IxriZaCore, so the game must have reported its server and VIP
        // level before this can return true.
        if (TextUtils.isEmpty(gameServerId) || TextUtils.isEmpty(gameVipLevel)) {
            return false;
        }

        // "all" works as a wildcard in either list. Example: servers ["s1","s2"], VIPs ["all"] and
        // server "s2" gives true; servers ["all"], VIPs ["3","5"] and level "4" gives false;
        // servers ["s1"] and server "s9" gives false whatever the VIP list holds.
        if (serverList.contains("all")) {
            if (vipList.contains("all")) {
                return true;
            } else {
                return vipList.contains(gameVipLevel);
            }
        } else {
            if (serverList.contains(gameServerId)) {
                if (vipList.contains("all")) {
                    return true;
                } else {
                    return vipList.contains(gameVipLevel);
                }
            } else {
                return false;
            }
        }
    }

    /**
     * Sets a new security password. On success it marks the switch on locally, shows a toast and
     * then calls the callback.
     */
    public void setSecurityPwd(final Activity activity, final String pwd, final UserApiActionCallback callback) {
        IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String, Object> params = new HashMap<>();
                params.put("userid", AccountManager.getInstance().getUserId());
                // The password is encrypted with PwdUtil before it goes into the map; the plain
                // value is never put into the request.
                params.put("safepassword", PwdUtil.encryptSDKPwd(pwd));
                return UserBaseApiServiceFactory.getSecurityPwdApiService().setUserSafePass(SdkRequestBodyFactory.createRequestBody(params));
            }
        }, new SdkHttpResultObserver(false) {
            @Override
            protected void onSuccess(String message) {
                // getInstance returns this same singleton, so this writes the shared preferences
                // and posts the switch-changed event.
                SecurityPwdManager.getInstance().updateSwitchStatus(true);
                ToastUtil.showToastShort(activity, R.string.sdk_set_security_pwd_success_message);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            // Shows the server's message, or a generic string when that message is empty. It
            // returns false to the base observer, and no callback method is called for the error
            // itself.
            @Override
            protected boolean handleServerError(String code, String message) {
                if (TextUtils.isEmpty(message)) {
                    ToastUtil.showToastShort(activity, R.string.sdk_server_error_tooltip);
                } else {
                    ToastUtil.showToastShort(activity, message);
                }
                return false;
            }

            // super runs first, so the base observer's own start handling comes before the
            // caller's onStart; doOnComplete keeps the same order for onComplete.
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
     * Closing requires the current password, encrypted like in setSecurityPwd. Success clears the
     * cached switch and posts the change event.
     */
    public void closeSecurityPwd(final Activity activity, final String pwd, final UserApiActionCallback callback) {
        IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String, Object> params = new HashMap<>();
                params.put("userid", AccountManager.getInstance().getUserId());
                params.put("safepassword", PwdUtil.encryptSDKPwd(pwd));
                return UserBaseApiServiceFactory.getSecurityPwdApiService().closeBySafePass(SdkRequestBodyFactory.createRequestBody(params));
            }
        }, new SdkHttpResultObserver(false) {
            @Override
            protected void onSuccess(String message) {
                SecurityPwdManager.getInstance().updateSwitchStatus(false);
                ToastUtil.showToastShort(activity, R.string.sdk_close_security_pwd_success_message);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            protected boolean handleServerError(String code, String message) {
                if (TextUtils.isEmpty(message)) {
                    ToastUtil.showToastShort(activity, R.string.sdk_server_error_tooltip);
                } else {
                    ToastUtil.showToastShort(activity, message);
                }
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
     * Only asks the server to email a code for the current user. There is no local state change
     * and no success toast, so the callback is the only sign that the request went through.
     */
    public void getSecurityPwdEmailVC(final Activity activity, final UserApiActionCallback callback) {
        IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String, Object> params = new HashMap<>();
                params.put("userid", AccountManager.getInstance().getUserId());
                return UserBaseApiServiceFactory.getSecurityPwdApiService().getEmailVc(SdkRequestBodyFactory.createRequestBody(params));
            }
        }, new SdkHttpResultObserver(false) {

            @Override
            protected void onSuccess(String message) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            protected boolean handleServerError(String code, String message) {
                if (TextUtils.isEmpty(message)) {
                    ToastUtil.showToastShort(activity, R.string.sdk_server_error_tooltip);
                } else {
                    ToastUtil.showToastShort(activity, message);
                }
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
     * Another way to close, using the emailed code instead of the password. The code is sent
     * exactly as given, without encryption.
     */
    public void closeSecurityPwdByEmailVC(final Activity activity, final String vc, final UserApiActionCallback callback) {
        IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String, Object> params = new HashMap<>();
                params.put("userid", AccountManager.getInstance().getUserId());
                params.put("emailvc", vc);
                return UserBaseApiServiceFactory.getSecurityPwdApiService().closeByEmailVc(SdkRequestBodyFactory.createRequestBody(params));
            }
        }, new SdkHttpResultObserver(false) {
            @Override
            protected void onSuccess(String message) {
                SecurityPwdManager.getInstance().updateSwitchStatus(false);
                ToastUtil.showToastShort(activity, R.string.sdk_close_security_pwd_success_message);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            protected boolean handleServerError(String code, String message) {
                if (TextUtils.isEmpty(message)) {
                    ToastUtil.showToastShort(activity, R.string.sdk_server_error_tooltip);
                } else {
                    ToastUtil.showToastShort(activity, message);
                }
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
     * Both the old and the new password are encrypted the same way. The switch flag is left alone,
     * since the feature stays on after a change.
     */
    public void modifySecurityPwd(final Activity activity, final String oldPwd, final String newPwd, final UserApiActionCallback callback) {
        IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String, Object> params = new HashMap<>();
                params.put("userid", AccountManager.getInstance().getUserId());
                params.put("oldpassword", PwdUtil.encryptSDKPwd(oldPwd));
                params.put("newpassword", PwdUtil.encryptSDKPwd(newPwd));
                return UserBaseApiServiceFactory.getSecurityPwdApiService().modifySafePassword(SdkRequestBodyFactory.createRequestBody(params));
            }
        }, new SdkHttpResultObserver(false) {
            @Override
            protected void onSuccess(String message) {
                ToastUtil.showToastShort(activity, R.string.sdk_modify_security_pwd_success_message);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            protected boolean handleServerError(String code, String message) {
                if (TextUtils.isEmpty(message)) {
                    ToastUtil.showToastShort(activity, R.string.sdk_server_error_tooltip);
                } else {
                    ToastUtil.showToastShort(activity, message);
                }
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
     * True only when the feature applies to this player and the cached switch is on. The switch
     * part can lag behind the server until fetchSecurityPwdStatusFromServer or a set or close call
     * updates it.
     */
    public boolean isUserEnableSecurityPwd(){
        return isSecurityPwdEnable() && isSecurityPwdSwitchChecked();
    }

    /**
     * Asks the server whether a check is needed for the current user, game server and VIP level,
     * and passes the answer to the listener. On a parse error or a server error the listener is
     * not called; only a toast is shown.
     */
    @Deprecated
    public void isSecurityPwdNeedCheck(final Activity activity, final OnNeedCheckSecurityPwdListener listener) {
        IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String, Object> params = new HashMap<>();
                params.put("userid", AccountManager.getInstance().getUserId());
                params.put("serverid", getGameServerId());
                params.put("paylevel", getGameVipLevel());
                return UserBaseApiServiceFactory.getSecurityPwdApiService().isNeedSpCheck(SdkRequestBodyFactory.createRequestBody(params));
            }
        }, new SdkHttpResultObserver(false) {
            @Override
            protected void onSuccess(String message) {
                try {
                    JSONObject json = new JSONObject(message);
                    // getBoolean throws if the key is missing or not a boolean value. That lands
                    // in the catch below and skips the listener.
                    boolean needspcheck = json.getBoolean("needspcheck");
                    if (listener != null) {
                        listener.onResult(needspcheck);
                    }
                } catch (Exception e) {
                    try {
                        Map<String, String> info = new HashMap<>();
                        info.put("where", "SecurityPwdManager|isSecurityPwdNeedCheck|onSuccess");
                        info.put("what", message);
                        info.put("exception", Log.getStackTraceString(e));
                        IxriZaLogger.logInfo("serverApiParseError", info);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    // The user still sees a generic error even though the request itself succeeded
                    // at the HTTP level.
                    ToastUtil.showToastShort(activity, R.string.sdk_server_error_tooltip);
                }
            }

            @Override
            protected boolean handleServerError(String code, String message) {
                if (TextUtils.isEmpty(message)) {
                    ToastUtil.showToastShort(activity, R.string.sdk_server_error_tooltip);
                } else {
                    ToastUtil.showToastShort(activity, message);
                }
                return false;
            }
        });
    }

    /**
     * Returns the token saved by the last successful verifySecurityPwd. Nothing in this class ever
     * removes it.
     */
    public String getSecurityPwdToken() {
        return sharedPrefs.getString(TOKEN_KEY);
    }

    /**
     * Checks the entered password against the server and, on success, keeps the returned token for
     * later requests to read.
     */
    public void verifySecurityPwd(final Activity activity, final String pwd, final UserApiActionCallback callback) {
        IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String, Object> params = new HashMap<>();
                params.put("userid", AccountManager.getInstance().getUserId());
                params.put("safepassword", PwdUtil.encryptSDKPwd(pwd));
                return UserBaseApiServiceFactory.getSecurityPwdApiService().checkSafePassword(SdkRequestBodyFactory.createRequestBody(params));
            }
        }, new SdkHttpResultObserver(false) {
            @Override
            protected void onSuccess(String message) {
                try {
                    JSONObject json = new JSONObject(message);
                    // A response without "sptoken" is treated as a failure: the error is logged
                    // and a toast is shown, and neither the event nor onSuccess fires.
                    String token = json.getString("sptoken");
                    // The token is saved before the event is posted and the callback runs, so both
                    // can already read it through getSecurityPwdToken.
                    sharedPrefs.putString(TOKEN_KEY, token);
                    EventBus.getDefault().post(new VerifySecurityPwdSuccessEvent());
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } catch (Exception e) {
                    try {
                        Map<String, String> info = new HashMap<>();
                        info.put("where", "SecurityPwdManager|verifySecurityPwd|onSuccess");
                        info.put("what", message);
                        info.put("exception", Log.getStackTraceString(e));
                        IxriZaLogger.logInfo("serverApiParseError", info);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    ToastUtil.showToastShort(activity, R.string.sdk_server_error_tooltip);
                }
            }

            @Override
            protected boolean handleServerError(String code, String message) {
                if (TextUtils.isEmpty(message)) {
                    ToastUtil.showToastShort(activity, R.string.sdk_server_error_tooltip);
                } else {
                    ToastUtil.showToastShort(activity, message);
                }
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
     * Each show method only creates and shows the matching dialog on the given Activity; any
     * requests come from the dialog itself.
     */
    public void showSetSecurityPwdDialog(Activity activity){
        SetSecurityPwdDialog.create(activity).show();
    }

    public void showVerifySecurityPwdDialog(Activity activity){
        VerifySecurityPwdDialog.create(activity).show();
    }

    public void showCloseSecurityPwdDialog(Activity activity){
        CloseSecurityPwdDialog.create(activity).show();
    }

    public void showCloseSecurityPwdByEmailDialog(Activity activity){
        CloseSecurityPwdByEmailDialog.create(activity).show();
    }

    public void showModifySecurityPwdDialog(Activity activity){
        ModifySecurityPwdDialog.create(activity).show();
    }

    /**
     * Holder idiom: the instance is built on first access to this class, and class initialization
     * runs exactly once even across threads.
     */
    private static class SingletonHolder {
        private static final SecurityPwdManager INSTANCE = new SecurityPwdManager();
    }

    /**
     * Used only by the deprecated isSecurityPwdNeedCheck, which calls it only when the response
     * parses.
     */
    public interface OnNeedCheckSecurityPwdListener {
        void onResult(boolean isNeedCheck);
    }
}
