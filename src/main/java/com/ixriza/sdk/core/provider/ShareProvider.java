/*
 * Forwards share requests and activity results to a ShareProviderService that is looked up through
 * ARouterUtil on every call. When the lookup returns null, both methods return without calling
 * anything, so a ShareCallback passed to share gets no answer.
 */
package com.ixriza.sdk.core.provider;

import android.app.Activity;
import android.content.Intent;

import com.ixriza.sdk.callback.share.ShareCallback;
import com.ixriza.sdk.callback.share.bean.ShareInfo;
import com.ixriza.sdk.service.provider.ARouterUtil;
import com.ixriza.sdk.service.provider.ShareProviderService;

public class ShareProvider {

    public static void share(Activity activity, String platform, ShareInfo shareInfo, ShareCallback callback) {
        ShareProviderService service = ARouterUtil.navigation(ShareProviderService.class);
        if (service != null) {
            service.share(activity, platform, shareInfo, callback);
        }
    }

    /**
     * Forward the host activity's onActivityResult here so a share that went out to another app
     * can finish.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        ShareProviderService service = ARouterUtil.navigation(ShareProviderService.class);
        if (service != null) {
            service.onActivityResult(requestCode, resultCode, data);
        }
    }
}
