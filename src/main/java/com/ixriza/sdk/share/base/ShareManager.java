/*
 * Routes a share request to the handler for a platform key. Each call looks up the handler's
 * lazy_init path, fetches the handler through ARouter and stores it under its own getPlatform
 * name, so that later activity results reach every handler seen so far. The share then goes to
 * sharePhoto for share type 2 and to share for anything else.
 */
package com.ixriza.sdk.share.base;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ixriza.sdk.callback.share.ShareCallback;
import com.ixriza.sdk.callback.share.bean.ShareInfo;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.AppUtil;
import com.ixriza.sdk.component.util.ToastUtil;
import com.ixriza.sdk.service.provider.RouterPathConstants;

import java.util.LinkedHashMap;

public class ShareManager {

    /**
     * Keyed by each handler's getPlatform value, not the request key. Insertion order sets the
     * order in which onActivityResult visits handlers, and only the first handler stored under a
     * name is kept.
     */
    private LinkedHashMap<String, IShareInterface> mShareInterfaceMap = new LinkedHashMap<>();

    /**
     * Lazy singleton through a holder class: the instance is created on the first getInstance
     * call, and JVM class initialization makes that happen once.
     */
    public static ShareManager getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static ShareManager instance = new ShareManager();
    }

    private ShareManager() {
    }

    private IShareInterface getShareInterface(String platform) {
        String lazyInitPath = "";
        switch (platform) {
            case "facebook":
                lazyInitPath = RouterPathConstants.Share.LAZY_INIT_FACEBOOK;
                break;
            case "whatsapp":
                lazyInitPath = RouterPathConstants.Share.LAZY_INIT_WHATSAPP;
                break;
            case "twitter":
                lazyInitPath = RouterPathConstants.Share.LAZY_INIT_TWITTER;
                break;
            case "instagram":
                lazyInitPath = RouterPathConstants.Share.LAZY_INIT_INSTAGRAM;
                break;
            case "wxsession":
                lazyInitPath = RouterPathConstants.Share.LAZY_INIT_WECHAT_SESSION;
                break;
            case "wxtimeline":
                lazyInitPath = RouterPathConstants.Share.LAZY_INIT_WECHAT_TIMELINE;
                break;
            case "more":
                lazyInitPath = RouterPathConstants.Share.LAZY_INIT_MORE;
                break;
        }
        // Any key outside the seven listed, such as an empty string, leaves the path empty and
        // returns null, which share turns into failure code 5.
        if (TextUtils.isEmpty(lazyInitPath)) {
            return null;
        }
        try {
            // Navigation runs on every call. A cast failure or routing exception is logged and
            // returns null instead of propagating.
            IShareInterface shareInterface = (IShareInterface) ARouter.getInstance().build(lazyInitPath).navigation();
            if (shareInterface !=null && !TextUtils.isEmpty(shareInterface.getPlatform()) && !mShareInterfaceMap.containsKey(shareInterface.getPlatform())) {
                mShareInterfaceMap.put(shareInterface.getPlatform(), shareInterface);
            }
            return shareInterface;
        } catch (Exception e) {
            IxriZaLogger.logError(e);
            return null;
        }
    }

    public void share(Activity activity, String platform, ShareInfo shareInfo, final ShareCallback callback) {
        IShareInterface shareInterface = getShareInterface(platform);
        if (shareInterface == null) {
            if (callback != null) {
                callback.onShareFailed(5, "not platform");
            }
            return;
        }
        //设置分享回调
        shareInterface.setShareCallback(callback);
        // A null ShareInfo goes to share, where BaseShareInterface subclasses fail it with code 1.
        if (shareInfo != null && shareInfo.getShareType() == 2) {
            shareInterface.sharePhoto(activity, shareInfo);
        } else {
            shareInterface.share(activity, shareInfo);
        }
    }

    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (mShareInterfaceMap != null) {
            // Each handler is called inside its own try, so one handler that throws does not stop
            // the others from receiving the result.
            for (IShareInterface shareInterface : mShareInterfaceMap.values()) {
                try {
                    shareInterface.onActivityResult(requestCode, resultCode, data);
                } catch (Exception e) {
                    IxriZaLogger.logError(e);
                }
            }
        }
    }

    /**
     * 复制文本到粘贴板
     *
     * @param text 需要复制的文本
     */
    public void copyToClipboard(Activity activity, String text) {
        AppUtil.copiedToClipBoard(activity, text);
        ToastUtil.showToastShort(activity, R.string.sdk_post_copy_successfully_message);
    }
}
