package com.ixriza.sdk.callback.share;

import com.ixriza.sdk.callback.share.bean.ShareInfo;

/**
 * A ShareCallback that also hears when the platform's share screen has been handed the content.
 */
public interface InnerShareCallback extends ShareCallback {

    void onShareFinish(String platform, ShareInfo shareInfo);
}
