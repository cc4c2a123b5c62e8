/*
 * Contract for one share platform: the callback is set apart from share and sharePhoto, activity
 * results are passed in through onActivityResult, and release frees the platform. checkIsAvailable
 * tells whether sharing can run from the given activity.
 */
package com.ixriza.sdk.share.base;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.ixriza.sdk.callback.share.ShareCallback;
import com.ixriza.sdk.callback.share.bean.ShareInfo;

/**
 * One share platform, found by its lazy_init route.
 */
public interface IShareInterface extends IProvider {

    void setShareCallback(ShareCallback callback);

    void share(Activity activity, ShareInfo shareInfo);

    void sharePhoto(Activity activity, ShareInfo shareInfo);

    ShareViewModel getViewModel();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void release();

    boolean checkIsAvailable(Activity activity);

    String getPlatform();
}
