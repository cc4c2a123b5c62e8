/*
 * Registers the share service at the Share.ACTION route and forwards each call to the ShareManager
 * singleton, so all callers share one set of stored platform handlers. init does nothing.
 */
package com.ixriza.sdk.share.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixriza.sdk.callback.share.ShareCallback;
import com.ixriza.sdk.callback.share.bean.ShareInfo;
import com.ixriza.sdk.service.provider.RouterPathConstants;
import com.ixriza.sdk.service.provider.ShareProviderService;

/**
 * The annotation needs a compile-time constant, which this concatenation of static final strings
 * is.
 */
@Route(path = RouterPathConstants.Share.ACTION)
public class ShareProviderServiceImpl implements ShareProviderService {
    @Override
    public void share(Activity activity, String platform, ShareInfo shareInfo, ShareCallback callback) {
        ShareManager.getInstance().share(activity, platform, shareInfo, callback);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void init(Context context) {

    }
}
