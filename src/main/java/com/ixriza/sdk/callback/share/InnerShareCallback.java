/*
 * Extends the share result callback with a finish event that carries the chosen platform and the
 * shared content.
 */
package com.ixriza.sdk.callback.share;

import com.ixriza.sdk.callback.share.bean.ShareInfo;

/**
 * SDK 内部的分享回调，分享结束时还会收到平台与分享内容
 */
public interface InnerShareCallback extends ShareCallback {
    void onShareFinish(String platform, ShareInfo shareInfo);
}
