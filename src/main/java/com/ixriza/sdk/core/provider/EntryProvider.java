/*
 * Opens the third-party login screen through EntryProviderService when ARouterUtil returns an
 * implementation; when it returns null, the call does nothing.
 */
package com.ixriza.sdk.core.provider;

import com.ixriza.sdk.service.provider.ARouterUtil;
import com.ixriza.sdk.service.provider.EntryProviderService;

/**
 * Static facade over the optional EntryProviderService.
 */
public class EntryProvider {

    public static void openThirdPartyLoginActivity(boolean needIntercept) {
        EntryProviderService service = ARouterUtil.navigation(EntryProviderService.class);
        if (service != null) {
            service.openThirdPartyLoginActivity(needIntercept);
        }
    }
}
