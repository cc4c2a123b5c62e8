/*
 * Exposes social features to other modules through a route-registered service. Each method hands
 * off to the community manager, the FAQ manager or the cached server config, and the class keeps
 * no state of its own.
 */
package com.ixriza.sdk.social;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.serverconfig.ServerConfig;
import com.ixriza.sdk.core.serverconfig.ServerConfigManager;
import com.ixriza.sdk.service.provider.SocialActionProviderService;
import com.ixriza.sdk.social.community.CommunityManager;
import com.ixriza.sdk.social.faq.FAQManager;

@Route(path = "/omt_sdk_social/action")
public class SocialActionProviderServiceImpl implements SocialActionProviderService {

    /**
     * Nothing to set up here, because every call goes to singletons.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public long getSocialUserId() {
        return CommunityManager.getInstance().getCommunityUserId();
    }

    @Override
    public String getSettingsShareUrl() {
        // Returns an empty string rather than null when either the server config or its share URL
        // is absent, so callers need no null check.
        ServerConfig serverConfig = ServerConfigManager.getInstance().getServerConfig();
        String url = serverConfig == null ? null : serverConfig.getShareUrl();
        if (url == null) {
            return "";
        }
        return url;
    }

    @Override
    public void openFaqQuestion(String questionCode) {
        // Opens on the game's current activity with the fixed entry tag "game". Feedback, by
        // contrast, uses the activity the caller passes in.
        FAQManager.getInstance().showSingleFAQWithCode(IxriZaCore.getGameActivity(), questionCode, "game");
    }

    @Override
    public void openFeedback(Activity activity, String errorCode) {
        FAQManager.getInstance().showFeedbackFlow(activity, errorCode);
    }

    /**
     * The values arrive in the order OneMTSDK.updateGamePlayer gets them from Unity: name, player
     * id, server id, photo URL.
     */
    @Override
    public void updateGamePlayer(String playerName, String playerId, String serverId, String photoUrl) {
        CommunityManager.getInstance().updateGamePlayer(playerName, playerId, serverId, photoUrl);
    }
}
