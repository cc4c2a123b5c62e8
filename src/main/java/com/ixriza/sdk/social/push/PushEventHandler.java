package com.ixriza.sdk.social.push;

import android.app.Activity;

import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.social.community.CommunityManager;
import com.ixriza.sdk.social.faq.FAQManager;
import com.ixriza.sdk.social.gamesupport.GameSupportManager;
import com.ixriza.sdk.social.media.UrlRouter;

/**
 * Opens the page a push names: "faq", "community" or "eventNotice", or, for "url", the link in
 * data.
 */
public class PushEventHandler {

    public static void handlePushEvent(String action, String data) {
        Activity activity = IxriZaCore.getGameActivity();
        if (activity == null || action == null) {
            return;
        }
        switch (action) {
            case "faq":
                FAQManager.getInstance().showFAQ(activity, "push");
                break;
            case "community":
                UrlRouter.openInWebView(activity, CommunityManager.getInstance().getCommunityH5PreloadUrl());
                break;
            case "eventNotice":
                GameSupportManager.getInstance().showEventNotice(activity);
                break;
            case "url":
                UrlRouter.openUrl(data);
                break;
            default:
                break;
        }
    }
}
