/*
 * Singleton that links one push provider to the SDK server and to stored push payloads.
 * registerPushInstance sets the provider and starts a token refresh. A refreshed token is sent to
 * the server only when the refresh asked for it or the user has logged in, and only with a
 * non-empty user id. checkPushMessage stores the payload from a notification's intent in shared
 * preferences. handleCachedPushMessage later reads that payload, posts its action on EventBus,
 * reports the open to the server and clears it.
 */
package com.ixriza.sdk.push.base;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.ixriza.sdk.component.http.IAsyncObservableGenerator;
import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.component.util.SharedPrefUtil;
import com.ixriza.sdk.component.util.StringUtil;
import com.ixriza.sdk.component.util.ToastUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.http.SdkRequestBodyFactory;
import com.ixriza.sdk.core.http.model.SdkHttpResult;
import com.ixriza.sdk.core.http.observer.SimpleSdkHttpResultObserver;
import com.ixriza.sdk.core.provider.AccountProvider;
import com.ixriza.sdk.identifier.IxriZaIdentifier;
import com.ixriza.sdk.push.base.http.PushApiHelper;
import com.ixriza.sdk.push.base.model.PushInfo;
import com.ixriza.sdk.service.eventbus.PushHandleEvent;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PushManager {

    private IPushInstance pushInstance;
    /**
     * Set only by markUserLogined and never cleared. It gates every server registration.
     */
    private boolean userLogined = false;

    private static final String PREF_NAME = "SdkPush";
    private static final String KEY_PUSH_MESSAGE_INFO = "PushMessageInfo";

    private SharedPrefUtil prefUtil;

    private PushManager() {}

    /**
     * The holder idiom creates INSTANCE on the first getInstance call, and JVM class
     * initialisation makes that creation happen once.
     */
    private static class InstanceHolder {
        private static final PushManager INSTANCE = new PushManager();
    }

    public static PushManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * A null provider is ignored, so any provider set earlier stays in place.
     */
    public void registerPushInstance(IPushInstance pushInstance) {
        if (pushInstance == null) {
            return;
        }

        this.pushInstance = pushInstance;
        // An empty cached token forces a fetch. Passing false means the server hears about the
        // token only if the user is already logged in.
        refreshToken("", false);
    }

    public void checkPushMessage(Activity activity, Intent intent) {
        if (activity == null) {
            return;
        }

        // Only intents carrying the extra that PushNotificationManager writes are considered.
        if (intent == null || !intent.hasExtra(PushNotificationManager.KEY_PUSH_INFO)) {
            return;
        }

        String pushInfoData = intent.getStringExtra(PushNotificationManager.KEY_PUSH_INFO);
        if (!StringUtil.isEmpty(pushInfoData)) {

            // Created lazily on the application context, not on the activity.
            if (prefUtil == null) {
                prefUtil = new SharedPrefUtil(IxriZaCore.getApplicationContext(), PREF_NAME);
            }
            // Overwrites any earlier payload, so only the latest one waits for
            // handleCachedPushMessage.
            prefUtil.putString(KEY_PUSH_MESSAGE_INFO, pushInfoData);
        }
    }

    public void refreshToken(String cachedToken, final boolean registerToServer) {
        if (pushInstance == null) {
            return;
        }
        pushInstance.refreshToken(cachedToken, new IPushInstance.OnTokenRefreshedListener() {
            @Override
            public void onTokenRefreshed(String token) {

                // Without registerToServer the token is only kept on the provider, unless the
                // user logged in while it was fetched: a refresh started then gets the same token,
                // which BasePush does not hand on again.
                if (!registerToServer && !userLogined) {
                    return;
                }

                // The user id is read when the token arrives, not when the refresh started.
                String userId = AccountProvider.getUserId();
                if (StringUtil.isEmpty(userId)) {
                    return;
                }
                registerDeviceToServer(userId, token);

            }
        });
    }

    /**
     * Returns "" without a provider. Otherwise it returns what the provider holds, which for
     * BasePush is null until a token arrives.
     */
    String getPushToken() {
        return pushInstance == null ? "" : pushInstance.getToken();
    }

    void markUserLogined() {
        this.userLogined = true;
    }

    void registerPushTokenToServer() {
        LogUtil.e("registerPushTokenToSdkServer: ");
        if (pushInstance == null || !userLogined) {
            return;
        }

        final String userId = AccountProvider.getUserId();
        if (StringUtil.isEmpty(userId)) {
            return;
        }

        // A known token is registered directly. Without one, a refresh with registerToServer true
        // registers the token once it is fetched.
        String token = pushInstance.getToken();
        if (!TextUtils.isEmpty(token)) {
            registerDeviceToServer(userId, token);
        }else {
            refreshToken("", true);
        }

    }

    /**
     * Only failures get handling. Each failure is logged with its stack trace and, outside release
     * mode, shown as a toast.
     */
    private void registerDeviceToServer(final String userId, final String token) {
        IxriZaHttp.execute(new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                // The request body is built when IxriZaHttp asks for the observable, not when this
                // method is called.
                LogUtil.e("registerDevice:"+token);
                return PushApiHelper.createPushApiService().registerDevice(PushApiHelper.createRequestBody(userId, token));
            }
        }, new SimpleSdkHttpResultObserver(false) {
            @Override
            protected void doOnError(Throwable t) {
                super.doOnError(t);

                try {
                    Map<String, String> logInfo = new HashMap<>();
                    logInfo.put("where", "PushManager|registerPushTokenToSdkServer");
                    logInfo.put("what",  "Failed to register token to sdk server");
                    logInfo.put("exception", Log.getStackTraceString(t));
                    IxriZaLogger.logInfo("pushToken", logInfo);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }

                if (!IxriZaCore.isHttpEnvironmentReleaseMode()) {
                    ToastUtil.showToastLong(IxriZaCore.getApplicationContext(),  "向SDK服务端注册推送服务失败，请检查网络");
                }
            }
        });
    }

    void handleCachedPushMessage() {
        if (pushInstance == null) {
            return;
        }

        if (prefUtil == null) {
            prefUtil = new SharedPrefUtil(IxriZaCore.getApplicationContext(), PREF_NAME);
        }

        final String token = pushInstance.getToken();
        final String msgInfo = prefUtil.getString(KEY_PUSH_MESSAGE_INFO);
        // With no token the payload stays stored, because the clearing below is not reached, so a
        // later online or reline event can retry.
        if (StringUtil.isEmpty(token) || StringUtil.isEmpty(msgInfo)) {
            return;
        }

        PushInfo pushInfo = null;
        // A payload that Gson cannot parse is logged and leaves pushInfo null. It is still cleared
        // below, so it is not retried.
        try {
            pushInfo = new Gson().fromJson(msgInfo, PushInfo.class);
        } catch (Exception e) {
            IxriZaLogger.logError(e);
        }

        if (pushInfo != null) {
            PushInfo.CustomInfo customInfo = pushInfo.getCustomInfo();
            if (customInfo != null) {
                EventBus.getDefault().post(new PushHandleEvent(customInfo.getAction(), customInfo.getData()));
            }

            final String msgInfoStr = pushInfo.getMsgInfo();
            // The open is reported only when the payload carries msgInfo. The user id and device
            // id are read when the request is built.
            if (!StringUtil.isEmpty(msgInfoStr)) {
                IxriZaHttp.execute(new IAsyncObservableGenerator<SdkHttpResult>() {
                    @Override
                    public Observable<SdkHttpResult> generateObservable() {
                        Map<String, Object> params = new HashMap<>();
                        params.put("userid", AccountProvider.getUserId());
                        String deviceId = IxriZaIdentifier.getInstance(IxriZaCore.getApplicationContext()).getSdId();
                        params.put("deviceid", deviceId);
                        params.put("devicetoken", token);
                        params.put("msginfo", msgInfoStr);

                        return PushApiHelper.createPushApiService()
                                .messageOpen(SdkRequestBodyFactory.createRequestBody(params));
                    }
                }, new SimpleSdkHttpResultObserver(false));
            }
        }

        // Cleared by writing "", which the isEmpty check above treats as nothing stored.
        prefUtil.putString(KEY_PUSH_MESSAGE_INFO, "");
    }

}
