/*
 * Share module contract found through ARouter: share sends content to a named platform and reports
 * the outcome to the callback, and onActivityResult takes results passed on from the host
 * activity.
 */
package com.ixriza.sdk.service.provider;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.ixriza.sdk.callback.share.ShareCallback;
import com.ixriza.sdk.callback.share.bean.ShareInfo;

/**
 * Share module contract looked up through ARouter.
 */
public interface ShareProviderService extends IProvider {

    void share(Activity activity, String platform, ShareInfo shareInfo, ShareCallback callback);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
