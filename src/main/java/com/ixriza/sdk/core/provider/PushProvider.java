/*
 * Resolves the push service through ARouterUtil on each call and returns its push token, or an
 * empty string when the service is absent or the token is null.
 */
package com.ixriza.sdk.core.provider;

import com.ixriza.sdk.service.provider.ARouterUtil;
import com.ixriza.sdk.service.provider.PushProviderService;

public class PushProvider {

    public static String getPushToken() {
        String pushToken = "";
        PushProviderService service = ARouterUtil.navigation(PushProviderService.class);
        if (service != null) {
            pushToken = service.getPushToken();
        }
        return pushToken == null ? "" : pushToken;
    }
}
