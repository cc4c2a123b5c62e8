/*
 * Static facade over the social-action service, resolved through ARouterUtil on every call. It
 * forwards player details and FAQ or feedback requests, and reads the social user id and share
 * URL. When the service is missing, the actions do nothing and the two reads return an empty
 * string.
 */
package com.ixriza.sdk.core.provider;

import android.app.Activity;

import com.ixriza.sdk.service.provider.ARouterUtil;
import com.ixriza.sdk.service.provider.SocialActionProviderService;

public class SocialProvider {

    public static void updateGamePlayer(String playerName, String playerId, String serverId, String photoUrl) {
        SocialActionProviderService service = ARouterUtil.navigation(SocialActionProviderService.class);
        if (service != null) {
            service.updateGamePlayer(playerName, playerId, serverId, photoUrl);
        }
    }

    public static String getSocialUserId() {
        String userId = "";
        SocialActionProviderService service = ARouterUtil.navigation(SocialActionProviderService.class);
        if (service != null) {
            // The service's value goes through String.valueOf, so a value that is not a string is
            // returned in its text form.
            userId = String.valueOf(service.getSocialUserId());
        }
        return userId;
    }

    public static String getSocialShareUrl() {
        String url = "";
        SocialActionProviderService service = ARouterUtil.navigation(SocialActionProviderService.class);
        if (service != null) {
            // Unlike AccountProvider, the value is returned without a null check, so whatever the
            // service returns, including null, reaches the caller.
            url = service.getSettingsShareUrl();
        }
        return url;
    }

    public static void openFaqQuestion(String questionCode) {
        SocialActionProviderService service = ARouterUtil.navigation(SocialActionProviderService.class);
        if (service != null) {
            service.openFaqQuestion(questionCode);
        }
    }

    public static void openFeedback(Activity activity, String type) {
        SocialActionProviderService service = ARouterUtil.navigation(SocialActionProviderService.class);
        if (service != null) {
            service.openFeedback(activity, type);
        }
    }

    /**
     * Shortcut that opens feedback with the fixed type "securityCode"; it behaves exactly like
     * openFeedback, including doing nothing when the service is missing.
     */
    public static void openSecurityCodeFeedback(Activity activity) {
        openFeedback(activity, "securityCode");
    }
}
