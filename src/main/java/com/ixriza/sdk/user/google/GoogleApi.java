/*
 * Singleton, held in a static holder class, that signs a player into Google Play Games, keeps the
 * achievements, games and videos clients, and passes the server auth code on. signIn shows a
 * progress dialog, signs out any cached account, and starts the sign-in intent under RC_SIGN_IN.
 * The host must forward onActivityResult, which dismisses the dialog and hands the result to
 * handleSignInResult. That method rebuilds the clients, opens screens deferred by
 * displayAchievements or showVideoOverlay through two flags, and gives the auth code to
 * authCallBack. activityRef, authCallBack, the flags and the dialog are shared state, replaced by
 * each signIn and cleared by release or by the result handling.
 */
package com.ixriza.sdk.user.google;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.VideosClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.component.util.ToastUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.widget.dialog.SimpleProgressDialogHelper;
import com.ixriza.sdk.user.base.AccountManager;
import com.ixriza.sdk.user.base.model.AccountInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class GoogleApi {

    /**
     * Called only with a non-empty server auth code after a successful sign-in.
     */
    public interface OnAuthCallBack {
        void onLoginSuccess(String authCode);
    }

    /**
     * Built once, on the first signIn, with the serverClientId set at that moment; later
     * setServerClientId calls do not rebuild it.
     */
    private GoogleSignInClient signInClient;
    private String serverClientId;
    /**
     * The three clients are replaced on each successful sign-in and filled only where missing by
     * ensureClients.
     */
    private GamesClient gamesClient;
    private AchievementsClient achievementsClient;
    private VideosClient videosClient;
    /**
     * Replaced by each signIn and cleared by release; most toasts fall back to the application
     * context when it is empty.
     */
    private WeakReference<Activity> activityRef;
    /**
     * RC_SIGN_IN and RC_SIGN_OUT are matched in onActivityResult. The achievements screen is also
     * started with RC_SIGN_OUT, so its result lands in that branch. RC_CAPTURE_OVERLAY matches
     * neither branch, so only the dialog dismissal runs for it.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final int RC_SIGN_OUT = 9002;
    private static final int RC_CAPTURE_OVERLAY = 9011;
    /**
     * Overwritten by every signIn, so a deferred sign-in from displayAchievements or
     * showVideoOverlay replaces any callback set earlier with null.
     */
    private OnAuthCallBack authCallBack;
    /**
     * These flags are set by displayAchievements and showVideoOverlay before signIn. They make
     * the next sign-in result open that screen.
     */
    private boolean showAchievementsAfterLogin;
    private boolean showVideoOverlayAfterLogin;

    private GoogleApi() {
    }

    /**
     * The holder class is initialised on the first call, so the instance is created lazily and
     * once, through JVM class initialisation.
     */
    public static GoogleApi getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Must be called before the first signIn, because signInClient captures the value only when it
     * is built.
     */
    void setServerClientId(String serverClientId) {
        this.serverClientId = serverClientId;
    }

    /**
     * @param activity
     * @param authCallBack 不为空，则表示从onesdk登录接口来的
     *                     为空，则表示从游戏接口来的
     */
    void signIn(Activity activity, OnAuthCallBack authCallBack) {
        // A null activity returns before any shared state changes.
        if (activity == null) {
            return;
        }
        activityRef = new WeakReference<>(activity);
        this.authCallBack = authCallBack;
        if (signInClient == null) {
            signInClient = GoogleSignIn.getClient(activity, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                    .requestProfile()
                    .requestServerAuthCode(serverClientId)
                    .requestScopes(new Scope("https://www.googleapis.com/auth/games"), new Scope("profile"))
                    .build());
        }
        // When Google is unavailable nothing further happens: no dialog, no intent, and any
        // deferred-screen flag stays set.
        if (isGoogleAvailable(activity)) {
            showProgressDialog();
            // Errors while starting the flow are logged, not thrown to the caller.
            try {
                signOutThenStartSignIn();
            } catch (Throwable throwable) {
                IxriZaLogger.logError(throwable);
            }
        }
    }

    /**
     * The dialog is shown only while the activity is still alive; one left by an earlier sign-in
     * is dismissed first.
     */
    private void showProgressDialog() {
        dismissProgressDialog();
        if (activityRef != null && activityRef.get() != null) {
            progressDialog = new SimpleProgressDialogHelper();
            progressDialog.show(activityRef.get());
        }
    }

    /**
     * True only with a logged-in account that has a non-empty Google name and a successful
     * ensureClients. The check builds any missing Games clients as a side effect.
     */
    boolean isGoogleBound() {
        AccountInfo accountInfo = AccountManager.getInstance().getLoginedAccount();
        if (accountInfo == null) {
            return false;
        }
        String googleName = AccountManager.getInstance().getLoginedAccount().getGoogleName();
        if (!TextUtils.isEmpty(googleName) && ensureClients()) {
            return true;
        }
        return false;
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Dismissed first for every request code, because each launched screen returns here.
            dismissProgressDialog();
            if (requestCode == RC_SIGN_IN) {
                // Parses the sign-in outcome from the returned intent data.
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                handleSignInResult(result);
            } else if (requestCode == RC_SIGN_OUT) {
                if (resultCode == 10001) {
                    //切换账号
                    if (signInClient != null) {
                        //清除上一次登录
                        signInClient.signOut();
                    }
                }
            }
        } catch (Exception e) {
            dismissProgressDialog();
            IxriZaLogger.logError(e);
        }
    }

    /**
     * The Games clients are rebuilt from the new account (ensureClients keeps these), then
     * achievements or the overlay are opened, before the auth code is checked.
     */
    private void handleSignInResult(@NonNull GoogleSignInResult result) {
        if (result.isSuccess()) {
            GoogleSignInAccount googleSignInAccount = result.getSignInAccount();
            if (googleSignInAccount != null) {
                // With no live activity the earlier clients are kept, so the following steps use
                // whatever clients already exist.
                if (activityRef != null && activityRef.get() != null) {
                    achievementsClient = Games.getAchievementsClient(activityRef.get(), googleSignInAccount);
                    gamesClient = Games.getGamesClient(activityRef.get(), googleSignInAccount);
                    videosClient = Games.getVideosClient(activityRef.get(), googleSignInAccount);
                }
                // The deferred screens open before the auth code is checked, so they still open
                // when the code is empty.
                if (showAchievementsAfterLogin) {
                    showAchievements();
                }
                if (showVideoOverlayAfterLogin) {
                    showCaptureOverlay();
                }
                String serverAuthCode = googleSignInAccount.getServerAuthCode();
                // An empty code is reported and shown as a toast, and authCallBack is not called.
                if (TextUtils.isEmpty(serverAuthCode)) {
                    reportFailure(new RuntimeException("authCode is empty"));
                    ToastUtil.showToastLong(activityRef != null && activityRef.get() != null ? activityRef.get()
                            : IxriZaCore.getApplicationContext(), R.string.sdk_google_connection_failed_message);
                } else {
                    if (authCallBack != null) {
                        authCallBack.onLoginSuccess(serverAuthCode);
                    }
                    // The flags still hold their values here; they are reset only below, so
                    // binding happens only for deferred sign-ins.
                    if (showAchievementsAfterLogin || showVideoOverlayAfterLogin) {
                        // a logged-in account that is not yet bound to google gets bound asynchronously
                        boolean isGoogleUnbound = AccountManager.getInstance().getLoginedAccount() != null &&
                                TextUtils.isEmpty(AccountManager.getInstance().getLoginedAccount().getGoogleName());
                        if (isGoogleUnbound) {
                            LogUtil.w("onSuccess(GoogleApi.java:141)-->>打开成就并当前账号还未绑定google，执行异步绑定");
                            if (activityRef != null && activityRef.get() != null) {
                                GoogleManager.getInstance().bindGoogle(activityRef.get(), serverAuthCode, false, null);
                            }
                        }
                    }
                }
                // Reset on the success path so a later ordinary signIn does not reopen a screen.
                showAchievementsAfterLogin = false;
                showVideoOverlayAfterLogin = false;
            } else {
                // A success result without an account is treated as a failure, and the flags are
                // left as they are.
                reportFailure(new RuntimeException("google account is null"));
                ToastUtil.showToastLong(activityRef != null && activityRef.get() != null ? activityRef.get()
                        : IxriZaCore.getApplicationContext(), R.string.sdk_google_connection_failed_message);
            }
        } else if (!result.isSuccess()) {
            // The status code goes to the report, while the user sees the status message if
            // present, or the generic failure string otherwise.
            String errorMessage = result.getStatus().getStatusMessage();
            showAchievementsAfterLogin = false;
            showVideoOverlayAfterLogin = false;
            reportFailure(new RuntimeException("google sign in failed:" + result.getStatus().getStatusCode()));
            if (!TextUtils.isEmpty(errorMessage)) {
                ToastUtil.showToastShort(activityRef != null && activityRef.get() != null ? activityRef.get()
                        : IxriZaCore.getApplicationContext(), errorMessage);
            } else {
                ToastUtil.showToastShort(activityRef != null && activityRef.get() != null ? activityRef.get()
                        : IxriZaCore.getApplicationContext(), R.string.sdk_google_connection_failed_message);
            }
        }
    }

    /**
     * Task-based form of handleSignInResult with the same steps. It dismisses the progress dialog
     * itself in both outcomes and resets the flags on failure as well as on success.
     */
    private void handleSignInTask(@NonNull Task<GoogleSignInAccount> completedTask) {
        completedTask.addOnSuccessListener(new OnSuccessListener<GoogleSignInAccount>() {
            @Override
            public void onSuccess(GoogleSignInAccount googleSignInAccount) {
                if (activityRef != null && activityRef.get() != null) {
                    achievementsClient = Games.getAchievementsClient(activityRef.get(), googleSignInAccount);
                    gamesClient = Games.getGamesClient(activityRef.get(), googleSignInAccount);
                    videosClient = Games.getVideosClient(activityRef.get(), googleSignInAccount);
                }
                if (showAchievementsAfterLogin) {
                    showAchievements();
                }
                if (showVideoOverlayAfterLogin) {
                    showCaptureOverlay();
                }
                String serverAuthCode = googleSignInAccount.getServerAuthCode();
                if (TextUtils.isEmpty(serverAuthCode)) {
                    reportFailure(new RuntimeException("authCode is empty"));
                    ToastUtil.showToastLong(activityRef != null && activityRef.get() != null ? activityRef.get()
                            : IxriZaCore.getApplicationContext(), R.string.sdk_google_connection_failed_message);
                } else {
                    if (authCallBack != null) {
                        authCallBack.onLoginSuccess(serverAuthCode);
                    }
                    if (showAchievementsAfterLogin || showVideoOverlayAfterLogin) {
                        // a logged-in account that is not yet bound to google gets bound asynchronously
                        boolean isGoogleUnbound = AccountManager.getInstance().getLoginedAccount() != null &&
                                TextUtils.isEmpty(AccountManager.getInstance().getLoginedAccount().getGoogleName());
                        if (isGoogleUnbound) {
                            LogUtil.w("onSuccess(GoogleApi.java:141)-->>打开成就并当前账号还未绑定google，执行异步绑定");
                            if (activityRef != null && activityRef.get() != null) {
                                GoogleManager.getInstance().bindGoogle(activityRef.get(), serverAuthCode, false, null);
                            }
                        }
                    }
                }
                // Dismissed here because this path does not go through onActivityResult.
                dismissProgressDialog();
                showAchievementsAfterLogin = false;
                showVideoOverlayAfterLogin = false;
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                dismissProgressDialog();
                showAchievementsAfterLogin = false;
                showVideoOverlayAfterLogin = false;
                reportFailure(e);
                ToastUtil.showToastShort(activityRef != null && activityRef.get() != null ? activityRef.get()
                        : IxriZaCore.getApplicationContext(), R.string.sdk_google_connection_failed_message);
            }
        });
    }

    private void showCaptureOverlay() {
        try {
            // Builds a videos client from the last signed-in account rather than the cached
            // videosClient. The intent arrives asynchronously, and failure shows the not-supported
            // toast.
            Games.getVideosClient(activityRef.get(), GoogleSignIn.getLastSignedInAccount(activityRef.get()))
                    .getCaptureOverlayIntent()
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            // Started under RC_CAPTURE_OVERLAY, which onActivityResult does not
                            // handle beyond dismissing the dialog.
                            activityRef.get().startActivityForResult(intent, RC_CAPTURE_OVERLAY);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            ToastUtil.showToastLong(activityRef != null && activityRef.get() != null ? activityRef.get() : IxriZaCore.getApplicationContext(),
                                    R.string.sdk_record_video_not_support_message);
                        }
                    });
        } catch (Exception e) {
            ToastUtil.showToastLong(activityRef != null && activityRef.get() != null ? activityRef.get() : IxriZaCore.getApplicationContext(),
                    R.string.sdk_record_video_not_support_message);
            IxriZaLogger.logError(e);
        }
    }

    /**
     * Adds the location and GoogleUtil.VERSION to the log. Any Throwable is swallowed so reporting
     * never breaks the sign-in flow.
     */
    private void reportFailure(Exception e) {
        try {
            Map logMap = new HashMap();
            logMap.put("where", "GoogleApi|reportFailure, version:" + GoogleUtil.VERSION);
            logMap.put("exception", android.util.Log.getStackTraceString(e));
            IxriZaLogger.logError(e, logMap);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * After this ensureClients returns false until the next signIn, so displayAchievements starts
     * a new sign-in even with a cached account.
     */
    void release() {
        authCallBack = null;
        activityRef = null;
    }

    /**
     * Does nothing with no logged-in account, an empty Google name, or clients not yet built; the
     * outcome is only logged.
     */
    void unlockAchievement(String achievementId) {
        LogUtil.d("unlockAchievement(GoogleApi.java:194)-->>调用解锁成就");
        AccountInfo loginedAccount = AccountManager.getInstance().getLoginedAccount();
        if (loginedAccount == null) {
            return;
        }
        if (!TextUtils.isEmpty(loginedAccount.getGoogleName())) {
            LogUtil.d("unlockAchievement(GoogleApi.java:197)-->>已绑定Google，准备解锁");
            if (achievementsClient != null && gamesClient != null) {
                // Popups are anchored to the content view of the game activity, not the one held
                // in activityRef.
                gamesClient.setViewForPopups(IxriZaCore.getGameActivity().getWindow().getDecorView().findViewById(android.R.id.content));
                achievementsClient
                        .unlockImmediate(achievementId)
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                LogUtil.d("unlockAchievement(GoogleApi.java:202)-->>解锁成就成功");
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                LogUtil.d("unlockAchievement(GoogleApi.java:202)-->>" + Log.getStackTraceString(e));
                            }
                        });
            }
        } else {
            LogUtil.d("unlockAchievement(GoogleApi.java:205)-->>未绑定google，不执行解锁");
        }
    }

    /**
     * Same preconditions as unlockAchievement. incNum is passed through unchecked.
     */
    void incrementAchievement(String achievementId, int incNum) {
        LogUtil.d("incrementAchievement(GoogleApi.java:208)-->>调用增量成就");
        AccountInfo loginedAccount = AccountManager.getInstance().getLoginedAccount();
        if (loginedAccount == null) {
            return;
        }
        if (!TextUtils.isEmpty(loginedAccount.getGoogleName())) {
            LogUtil.d("incrementAchievement(GoogleApi.java:212)-->>已绑定Google，准备增量");
            if (achievementsClient != null && gamesClient != null) {
                gamesClient.setViewForPopups(IxriZaCore.getGameActivity().getWindow().getDecorView().findViewById(android.R.id.content));
                // incNum goes to the API as given; the Boolean from the success listener is only
                // logged.
                achievementsClient
                        .incrementImmediate(achievementId, incNum)
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                LogUtil.d("incrementAchievement(GoogleApi.java:221)-->>" + Log.getStackTraceString(e));
                            }
                        })
                        .addOnSuccessListener(new OnSuccessListener<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                LogUtil.d("incrementAchievement(GoogleApi.java:221)-->>增量成就成功" + aBoolean);
                            }
                        });
            }
        } else {
            LogUtil.d("incrementAchievement(GoogleApi.java:231)-->>未绑定google，不执行增量");
        }
    }

    /**
     * With usable clients the screen opens at once. Otherwise the flag is set and a sign-in with a
     * null callback starts, and handleSignInResult opens the screen once it succeeds.
     */
    void displayAchievements() {
        LogUtil.d("displayAchievement(GoogleApi.java:473)-->>打开成就");
        if (ensureClients()) {
            LogUtil.d("displayAchievement(GoogleApi.java:478)-->>已授权google，直接打开成就");
            showAchievements();
        } else {
            LogUtil.d("displayAchievement(GoogleApi.java:485)-->>未授权google，授权");
            showAchievementsAfterLogin = true;
            signIn(IxriZaCore.getGameActivity(), null);
        }
    }

    private void showAchievements() {
        // Does nothing when achievementsClient is null.
        if (achievementsClient != null) {
            // GoogleManager's listener is told of a login before the screen is requested, on both
            // the direct and the deferred path.
            OnGoogleLoginListener googleLoginListener = GoogleManager.getInstance().getOnGoogleLoginListener();
            if (googleLoginListener != null) {
                googleLoginListener.onLoginSuccess();
            }
            achievementsClient.getAchievementsIntent()
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            // Uses RC_SIGN_OUT, so closing this screen runs the sign-out check in
                            // onActivityResult.
                            IxriZaCore.getGameActivity().startActivityForResult(intent, RC_SIGN_OUT);
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            reportFailure(e);
                        }
                    });
        }
    }

    /**
     * Mirrors displayAchievements: opens the overlay directly or defers it through the flag and a
     * sign-in.
     */
    void showVideoOverlay() {
        if (ensureClients()) {
            showCaptureOverlay();
        } else {
            LogUtil.d("showVideoOverlay(GoogleApi.java:502)-->>未授权google，授权");
            showVideoOverlayAfterLogin = true;
            signIn(IxriZaCore.getGameActivity(), null);
        }
    }

    /**
     * Returns false when there is no last signed-in account or no live activity, and builds only
     * the missing clients. For example, after release() it returns false even with a cached
     * account, because activityRef is null.
     */
    private boolean ensureClients() {
        GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(IxriZaCore.getApplicationContext());
        if (googleSignInAccount == null) {
            return false;
        }
        if (activityRef == null || activityRef.get() == null) {
            return false;
        }
        if (achievementsClient == null) {
            achievementsClient = Games.getAchievementsClient(activityRef.get(), googleSignInAccount);
        }
        if (gamesClient == null) {
            gamesClient = Games.getGamesClient(activityRef.get(), googleSignInAccount);
        }
        if (videosClient == null) {
            videosClient = Games.getVideosClient(activityRef.get(), googleSignInAccount);
        }
        return true;
    }

    private static class InstanceHolder {
        /**
         * Created when InstanceHolder is first loaded by getInstance.
         */
        private static GoogleApi instance = new GoogleApi();
    }

    private void signOutThenStartSignIn() {
        // With an account already cached, it signs out first and starts the intent on completion,
        // whether the sign-out succeeded or not; otherwise it starts the intent at once.
        if (ensureClients()) {
            if (signInClient != null) {
                signInClient.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (!task.isSuccessful()) {
                            reportFailure(new RuntimeException("sign out failed"));
                        }
                        startSignInIntent();
                    }
                });
            }

        } else {
            startSignInIntent();
        }
    }

    private void startSignInIntent() {
        try {
            // Without a client or a live activity no result will come back to close the dialog, so
            // it is dismissed here.
            if (signInClient == null || activityRef == null || activityRef.get() == null) {
                dismissProgressDialog();
                return;
            }
            Intent signInIntent = signInClient.getSignInIntent();
            activityRef.get().startActivityForResult(signInIntent, RC_SIGN_IN);
        } catch (Exception e) {
            dismissProgressDialog();
            IxriZaLogger.logError(e);
        }
    }

    /**
     * At most one dialog at a time: showProgressDialog replaces it and dismissProgressDialog nulls
     * it.
     */
    private SimpleProgressDialogHelper progressDialog;

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    String getServerAuthCode() {
        // Returns "" when no account is cached; with an account it returns that account's code as
        // is, which may be empty.
        GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(IxriZaCore.getApplicationContext());
        if (googleSignInAccount == null) {
            return "";
        }
        return googleSignInAccount.getServerAuthCode();
    }

    private boolean isGoogleAvailable(Activity activity) {
        return GoogleUtil.isGoogleAvailable(activity);
    }
}
