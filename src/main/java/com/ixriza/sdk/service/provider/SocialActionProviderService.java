/*
 * Social-module contract fetched through ARouter: it takes the game player's name, id, server and
 * photo, opens FAQ entries or feedback, and exposes the social user id and a share URL.
 */
package com.ixriza.sdk.service.provider;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface SocialActionProviderService extends IProvider {

    void updateGamePlayer(String playerName, String playerId, String serverId, String photoUrl);

    void openFaqQuestion(String questionCode);

    void openFeedback(Activity activity, String group);

    long getSocialUserId();

    String getSettingsShareUrl();
}
