/*
 * Wraps the Facebook LoginManager as a lazily created singleton that signs a user in with the
 * "email" and "public_profile" read permissions and hands the access token to a listener. A login
 * on an account that already holds a token first sends a DELETE to /me/permissions/, logs out in
 * the response callback, and only then starts the new login. Each login registers a fresh result
 * callback on the shared CallbackManager. The host must forward onActivityResult here, or no
 * result reaches the success, cancel or error paths. Success and logout both call
 * FacebookDispatcher.dispatchStatusChanged.
 */
package com.ixriza.sdk.user.facebook;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class FacebookApi {
    static final String TAG = FacebookApi.class.getSimpleName();
    private static volatile FacebookApi instance = null;
    /**
     * Filled once by the static block below and passed unchanged to every logInWithReadPermissions
     * call.
     */
    private static List<String> readPermissions = new ArrayList<>();

    static {
        readPermissions.add("email");
        readPermissions.add("public_profile");
    }

    /**
     * Created by initCallbackManager, or lazily by registerLoginCallback if that creation failed;
     * onActivityResult drops results while it is null.
     */
    private CallbackManager callbackManager;
    /**
     * Token string from the last successful login; nothing in this class resets it on logout.
     */
    String accessToken = null;
    OnFacebookLoginListener loginListener = null;

    private FacebookApi() {
    }

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a partly built
     * instance.
     */
    public static FacebookApi getInstance() {
        if (instance == null) {
            synchronized (FacebookApi.class) {
                if (instance == null)
                    instance = new FacebookApi();
            }
        }
        return instance;
    }

    /**
     * A failure is only logged, not thrown, so the field stays null until registerLoginCallback
     * creates it.
     */
    void initCallbackManager() {
        try {
            callbackManager = CallbackManager.Factory.create();
        } catch (Exception e) {
            try {
                Map<String, String> loggerMap = new HashMap<>();
                loggerMap.put("where", "FacebookApi|initFacebookApi");
                loggerMap.put("exception", Log.getStackTraceString(e));
                IxriZaLogger.logInfo("accountFacebookAuth", loggerMap);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    private void registerLoginCallback(Activity activity) {
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        // Held weakly so the pending callback does not keep the activity alive; toasts are skipped
        // once it has been collected.
        final WeakReference<Activity> activityRef = new WeakReference<>(activity);
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        handleLoginResult(loginResult);
                    }

                    public void handleLoginResult(LoginResult loginResult) {
                        // The token is stored and the status change dispatched before the listener
                        // is checked, so both happen even when no listener is set.
                        accessToken = loginResult.getAccessToken().getToken();
                        FacebookDispatcher.getInstance().dispatchStatusChanged();
                        Log.v(TAG, "FacebookAccessToken received");
                        if (loginListener != null) {
                            if (!TextUtils.isEmpty(accessToken)) {
                                loginListener.onLoginSuccess(accessToken);
                            } else {
                                if (activityRef.get() != null) {
                                    ToastUtil.showToastShort(activityRef.get(), R.string.sdk_facebook_connection_failed_message);
                                }
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (loginListener != null) {
                            loginListener.onLoginCancel();
                        }
                    }

                    @Override
                    public void onError(FacebookException error) {
                        try {
                            Map<String, String> loggerMap = new HashMap<>();
                            loggerMap.put("where", "FacebookApi|initLoginManager|onError");
                            loggerMap.put("exception", Log.getStackTraceString(error));
                            IxriZaLogger.logInfo("accountFacebookAuth", loggerMap);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                        // On an authorization error an existing token is logged out, so the next
                        // login does not start from the rejected session.
                        if (error instanceof FacebookAuthorizationException) {
                            if (AccessToken.getCurrentAccessToken() != null) {
                                LoginManager.getInstance().logOut();
                            }
                        }
                        if (activityRef.get() != null) {
                            ToastUtil.showToastShort(activityRef.get(), R.string.sdk_facebook_connection_failed_message);
                        }
                        if (loginListener != null) {
                            loginListener.onLoginError();
                        }
                    }
                });
    }

    void login(final Activity activity, OnFacebookLoginListener listener) {
        if(activity==null){
            return;
        }
        this.loginListener = listener;
        // With a current token, the new login starts only after the revoke completes and
        // FacebookLogoutCallback has logged out and dispatched. The call to super must come first
        // so the old token is cleared before logInWithReadPermissions runs.
        if (isLoggedIn()) {
            revokePermissions(new FacebookLogoutCallback() {
                @Override
                public void onCompleted(GraphResponse response) {
                    super.onCompleted(response);
                    loginWithPermissions(activity);
                }
            });
        } else {
            loginWithPermissions(activity);
        }
    }

    /**
     * revokes permissions, then logs out
     */
    void logout() {
        // With no current token revokePermissions returns at once, so no logout and no status
        // dispatch happen.
        revokePermissions(new FacebookLogoutCallback());
    }

    final void loginWithPermissions(Activity activity) {
        if (activity != null) {
            // The callback is registered right before each login so it captures the activity of
            // this attempt.
            registerLoginCallback(activity);
            LoginManager.getInstance().logInWithReadPermissions(activity, readPermissions);
        }
    }

    private void revokePermissions(GraphRequest.Callback callback) {
        // Returns without calling the callback, so callers get no completion when there is no
        // token.
        if (AccessToken.getCurrentAccessToken() == null) {
            return;
        }
        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/",
                null, HttpMethod.DELETE, callback).executeAsync();
    }

    boolean isLoggedIn() {
        return AccessToken.getCurrentAccessToken() != null;
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (callbackManager != null) {
                // Routes the login activity's result into the callbacks registered in
                // registerLoginCallback.
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            IxriZaLogger.logError(e);
        }
    }

    void clearListener() {
        // Later results still update accessToken and dispatch status, but reach no listener.
        this.loginListener = null;
    }

    /**
     * Logs out locally and dispatches whatever the DELETE response holds, including an error
     * response.
     */
    class FacebookLogoutCallback implements GraphRequest.Callback {
        @Override
        public void onCompleted(GraphResponse response) {
            LoginManager.getInstance().logOut();
            FacebookDispatcher.getInstance().dispatchStatusChanged();
        }
    }
}
