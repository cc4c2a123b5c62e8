package com.ixriza.sdk.social.faq;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The support (FAQ) pages and the per-user aid flag.
 */
public class FAQManager {

    private volatile boolean mIsShowAid = false;

    public static FAQManager getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static FAQManager instance = new FAQManager();
    }

    private FAQManager() {
    }

    public boolean isShowAid() {
        return mIsShowAid;
    }

    /**
     * Asks the FAQ server whether the logged-in user sees the aid entry.
     */
    public void requestIsShowAidConfig() {
        IxriZaHttp.execute(new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String, Object> params = new HashMap<>();
                params.put("userid", AccountProvider.getUserId());
                params.put("serverid", IxriZaCore.getGameServerId());
                return IxriZaHttp.getApiService(SdkHttpUrlManager.getBaseUrl(SdkHttpUrlManager.FAQ), FAQApiService.class)
                        .isShowAid(SdkRequestBodyFactory.createRequestBody(params));
            }
        }, new SdkHttpResultObserver(false) {
            @Override
            protected void onSuccess(String data) throws Exception {
                mIsShowAid = new JSONObject(data).optBoolean("isShowAid", false);
            }
        });
    }

    public String getFAQH5PreloadUrl() {
        ServerConfig serverConfig = ServerConfigManager.getInstance().getServerConfig();
        String url = serverConfig == null ? null : serverConfig.getSupportH5Url();
        if (TextUtils.isEmpty(url)) {
            url = SdkHttpUrlManager.getBaseUrl(SdkHttpUrlManager.FAQ_H5);
        }
        return UrlBuilder.buildUrl(url, serverConfig == null ? null : serverConfig.getSupportH5Version(), null, null);
    }

    public void showSingleFAQWithCode(Activity activity, String questionCode, String entry) {
        if (activity == null) {
            return;
        }
        String url = Uri.parse(getFAQH5PreloadUrl()).buildUpon().appendQueryParameter("id", questionCode).build().toString();
        UrlRouter.openInWebView(activity, UrlBuilder.appendSignedParams(url, entry));
    }

    public void showFeedbackFlow(Activity activity, String errorCode) {
        if (activity == null) {
            return;
        }
        String url = Uri.parse(getFAQH5PreloadUrl()).buildUpon().appendQueryParameter("action", "feedback")
                .appendQueryParameter("errorCode", errorCode).build().toString();
        UrlRouter.openInWebView(activity, UrlBuilder.appendSignedParams(url, "feedback"));
    }

    /**
     * The support home page, e.g. for a push that names it.
     */
    public void showFAQ(Activity activity, String entry) {
        if (activity == null) {
            return;
        }
        UrlRouter.openInWebView(activity, UrlBuilder.appendSignedParams(getFAQH5PreloadUrl(), entry));
    }
}
