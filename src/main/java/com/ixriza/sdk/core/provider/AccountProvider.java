/*
 * Static lookups of the account user id and session id. Each call resolves the account service
 * through ARouterUtil. It returns an empty string when no service is found or the service returns
 * null.
 */
package com.ixriza.sdk.core.provider;

import com.ixriza.sdk.service.provider.ARouterUtil;
import com.ixriza.sdk.service.provider.AccountProviderService;

public class AccountProvider {

    public static String getUserId() {
        String userId = "";
        AccountProviderService service = ARouterUtil.navigation(AccountProviderService.class);
        if (service != null) {
            userId = service.getUserId();
        }
        // The null check makes the result never null, so callers can use it without their own null
        // handling.
        return userId == null ? "" : userId;
    }

    public static String getSessionId() {
        String sessionId = "";
        AccountProviderService service = ARouterUtil.navigation(AccountProviderService.class);
        if (service != null) {
            sessionId = service.getSessionId();
        }
        return sessionId == null ? "" : sessionId;
    }
}
