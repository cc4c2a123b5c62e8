/*
 * Singleton that keeps the community user id and builds the URLs of the community H5 pages.
 * updateGamePlayer posts the player's profile to the community server and, on success, stores the
 * returned communityUserId, which getCommunityUserId reads as 0 until then. The page methods build
 * a URL from the server config, falling back to the fixed COMMUNITY_H5 base, and open it in a web
 * view.
 */
package com.ixriza.sdk.social.community;

import android.app.Activity;
import android.text.TextUtils;

import com.ixriza.sdk.component.http.IAsyncObservableGenerator;
import com.ixriza.sdk.component.http.IxriZaHttp;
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
 * The community pages, the game player's community profile and the community user id.
 */
public class CommunityManager {

    /**
     * Volatile so that a value written in the request's success callback is seen by threads that
     * call getCommunityUserId.
     */
    private volatile long mCommunityUserId;

    public static CommunityManager getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        /**
         * Created on the first getInstance call; class initialization makes that creation
         * thread-safe without locking.
         */
        private static CommunityManager instance = new CommunityManager();
    }

    private CommunityManager() {
    }

    public long getCommunityUserId() {
        return mCommunityUserId;
    }

    /**
     * Sends the player's profile; the answer carries the community user id.
     */
    public void updateGamePlayer(final String playerName, final String playerId, final String serverId, final String photoUrl) {
        IxriZaHttp.execute(new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String, Object> params = new HashMap<>();
                params.put("userid", AccountProvider.getUserId());
                params.put("playername", playerName);
                params.put("gameuserid", playerId);
                params.put("serverid", serverId);
                params.put("photo", photoUrl);
                return IxriZaHttp.getApiService(SdkHttpUrlManager.getBaseUrl(SdkHttpUrlManager.COMMUNITY), CommunityApiService.class)
                        .updateGamePlayer(SdkRequestBodyFactory.createRequestBody(params));
            }
        }, new SdkHttpResultObserver(false) {
            @Override
            protected void onSuccess(String data) throws Exception {
                // optLong keeps the current value when the key is missing or not a number, so such
                // a reply leaves the id unchanged; data that is not a JSON object throws out of
                // onSuccess.
                mCommunityUserId = new JSONObject(data).optLong("communityUserId", mCommunityUserId);
            }
        });
    }

    public String getCommunityH5PreloadUrl() {
        // A null action and null params give the base page URL, built the same way as the detail
        // pages, so it uses the same host and version.
        return buildPageUrl(null, null);
    }

    public void showCommunityH5PostDetails(Activity activity, long postId, boolean showComments, String entry) {
        Map<String, Object> params = new HashMap<>();
        params.put("postId", postId);
        params.put("showComments", showComments);
        params.put("entry", entry);
        UrlRouter.openInWebView(activity, buildPageUrl("postDetails", params));
    }

    public void showCommunityH5BoardPost(Activity activity, String boardName, long boardId, String entry) {
        Map<String, Object> params = new HashMap<>();
        params.put("boardId", boardId);
        params.put("boardName", boardName);
        params.put("entry", entry);
        UrlRouter.openInWebView(activity, buildPageUrl("boardPosts", params));
    }

    private String buildPageUrl(String action, Map<String, Object> params) {
        ServerConfig serverConfig = ServerConfigManager.getInstance().getServerConfig();
        // A missing config and an empty community URL in the config both fall back to the
        // COMMUNITY_H5 base URL.
        String url = serverConfig == null ? null : serverConfig.getCommunityH5Url();
        if (TextUtils.isEmpty(url)) {
            url = SdkHttpUrlManager.getBaseUrl(SdkHttpUrlManager.COMMUNITY_H5);
        }
        // Without a config, the version passed to UrlBuilder is null.
        return UrlBuilder.buildUrl(url, serverConfig == null ? null : serverConfig.getCommunityH5Version(), action, params);
    }
}
