package com.ixriza.sdk.social.gamesupport;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.ixriza.sdk.callback.social.message.OnEventNoticeUnreadMessageCountListener;
import com.ixriza.sdk.component.http.IAsyncObservableGenerator;
import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.http.SdkHttpUrlManager;
import com.ixriza.sdk.core.http.SdkRequestBodyFactory;
import com.ixriza.sdk.core.http.model.SdkHttpResult;
import com.ixriza.sdk.core.http.observer.SdkHttpResultObserver;
import com.ixriza.sdk.core.provider.AccountProvider;
import com.ixriza.sdk.core.serverconfig.ServerConfig;
import com.ixriza.sdk.core.serverconfig.ServerConfigManager;
import com.ixriza.sdk.social.media.UrlBuilder;
import com.ixriza.sdk.social.media.UrlRouter;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Game support pages (questionnaire, lottery, event notice) and the event-notice unread count,
 * polled every ServerConfig.getMsgCountPollInterval() seconds once a listener is set.
 */
public class GameSupportManager {

    private static final int DEFAULT_POLL_INTERVAL = 300;

    private OnEventNoticeUnreadMessageCountListener mUnreadListener;
    private Disposable mUnreadPolling;

    public static GameSupportManager getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static GameSupportManager instance = new GameSupportManager();
    }

    private GameSupportManager() {
    }

    public String getEventNoticeH5Url() {
        ServerConfig serverConfig = ServerConfigManager.getInstance().getServerConfig();
        String url = serverConfig == null ? null : serverConfig.getGameSupportDomain();
        if (TextUtils.isEmpty(url)) {
            url = SdkHttpUrlManager.getBaseUrl(SdkHttpUrlManager.GAME_SUPPORT);
        }
        return UrlBuilder.buildUrl(url, serverConfig == null ? null : serverConfig.getEventH5Version(), null, null);
    }

    public void showEventNotice(Activity activity) {
        if (activity == null) {
            return;
        }
        UrlRouter.openInWebView(activity, UrlBuilder.appendSignedParams(getEventNoticeH5Url(), "game"));
    }

    public void showQuestionnaire(Activity activity, String questionnaireCode) {
        ServerConfig serverConfig = ServerConfigManager.getInstance().getServerConfig();
        String formUrl = serverConfig == null ? null : serverConfig.getFormUrl();
        if (activity == null || TextUtils.isEmpty(formUrl)) {
            return;
        }
        String url = Uri.parse(formUrl).buildUpon().appendQueryParameter("code", questionnaireCode).build().toString();
        UrlRouter.openInWebView(activity, UrlBuilder.appendSignedParams(url, "game"));
    }

    /**
     * refer is the optional lottery code.
     */
    public void showLottery(Activity activity, String gameName, String gameUserId, String serverId, String refer) {
        ServerConfig serverConfig = ServerConfigManager.getInstance().getServerConfig();
        String lotteryUrl = serverConfig == null ? null : serverConfig.getLotteryUrl();
        if (activity == null || TextUtils.isEmpty(lotteryUrl)) {
            return;
        }
        Uri.Builder builder = Uri.parse(lotteryUrl).buildUpon()
                .appendQueryParameter("gamename", gameName)
                .appendQueryParameter("gameuserid", gameUserId)
                .appendQueryParameter("serverid", serverId);
        if (!TextUtils.isEmpty(refer)) {
            builder.appendQueryParameter("refer", refer);
        }
        UrlRouter.openLotteryWebView(activity, UrlBuilder.appendSignedParams(builder.build().toString(), "game"));
    }

    /**
     * Sets the listener and starts polling at once; a later listener replaces the earlier one.
     */
    public synchronized void setOnEventNoticeUnreadMessageCountListener(OnEventNoticeUnreadMessageCountListener listener) {
        mUnreadListener = listener;
        if (mUnreadPolling != null && !mUnreadPolling.isDisposed()) {
            mUnreadPolling.dispose();
        }
        mUnreadPolling = null;
        if (listener == null) {
            return;
        }
        ServerConfig serverConfig = ServerConfigManager.getInstance().getServerConfig();
        int interval = serverConfig == null ? DEFAULT_POLL_INTERVAL : serverConfig.getMsgCountPollInterval();
        mUnreadPolling = Observable.interval(0, interval, TimeUnit.SECONDS).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long tick) {
                requestUnreadCount();
            }
        });
    }

    private void requestUnreadCount() {
        IxriZaHttp.execute(new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String, Object> params = new HashMap<>();
                params.put("userid", AccountProvider.getUserId());
                params.put("gameuserid", IxriZaCore.getGamePlayerId());
                params.put("serverid", IxriZaCore.getGameServerId());
                return IxriZaHttp.getApiService(SdkHttpUrlManager.getBaseUrl(SdkHttpUrlManager.GAME_SUPPORT), GameSupportApiService.class)
                        .getUnreadCount(SdkRequestBodyFactory.createRequestBody(params));
            }
        }, new SdkHttpResultObserver(false) {
            @Override
            protected void onSuccess(String data) throws Exception {
                OnEventNoticeUnreadMessageCountListener listener = mUnreadListener;
                if (listener != null) {
                    listener.onUnreadMessageCountReceived(new JSONObject(data).optInt("unreadCount", 0));
                }
            }
        });
    }
}
