/*
 * Shared base for per-platform share handlers. share and sharePhoto store the ShareInfo, check the
 * activity, the info and platform availability, and then hand off to the subclass's onShare or
 * onSharePhoto. A subclass ends a share by calling a trigger method, which notifies the
 * ShareCallback, sends a Kafka share event built from the stored info, and then releases the
 * callback and info.
 */
package com.ixriza.sdk.share.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixriza.sdk.callback.share.InnerShareCallback;
import com.ixriza.sdk.callback.share.ShareCallback;
import com.ixriza.sdk.callback.share.bean.ShareInfo;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.ToastUtil;
import com.ixriza.sdk.core.provider.ReportProvider;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseShareInterface implements IShareInterface {

    protected ShareCallback mCallback;
    protected ShareInfo mShareInfo;
    protected ShareViewModel mViewModel;

    @Override
    public void setShareCallback(final ShareCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Order matters in all three outcome triggers: the report reads mShareInfo, so it must run
     * before release clears it. A trigger called after release still reports, but with no callback
     * and a null share name.
     */
    protected void triggerOnShareSuccess() {
        if (mCallback != null) {
            mCallback.onShareSuccess();
        }
        reportBusinessDataToKafka("success");
        release();
    }

    protected void triggerOnShareFailure(final int errorCode, final String errorInfo) {
        if (mCallback != null) {
            mCallback.onShareFailed(errorCode, errorInfo);
        }
        reportBusinessDataToKafka("fail");
        release();
    }

    protected void triggerOnShareCancel() {
        if (mCallback != null) {
            mCallback.onShareCancel();
        }
        reportBusinessDataToKafka("cancel");
        release();
    }

    /**
     * Unlike the other triggers, this one neither reports nor releases. Only an InnerShareCallback
     * receives it, along with the platform and the current ShareInfo.
     */
    protected void triggerOnShareFinish() {
        if (mCallback != null && mCallback instanceof InnerShareCallback) {
            ((InnerShareCallback)mCallback).onShareFinish(getPlatform(), mShareInfo);
        }
    }

    /**
     * Puts the platform's display name in place of ${1} in the message resource, shows a short
     * toast and returns the message. If there is no view model, or its name resource id is 0 or
     * less, it shows nothing and returns null, so the failure info passed on can be null.
     */
    protected String onUnInstalled(Activity activity) {
        mViewModel = getViewModel();
        if (mViewModel != null && mViewModel.getNameResId() > 0) {
            String message = activity.getString(R.string.sdk_share_not_install_message);
            String appName = activity.getString(mViewModel.getNameResId());
            message = message.replace("${1}", appName);
            ToastUtil.showToastShort(activity, message);
            return message;
        }
        return null;
    }

    @Override
    public void init(Context context) {

    }

    /**
     * Failure codes: 1 when the activity or info is null, 3 when checkIsAvailable returns false.
     * mShareInfo is set first, so these failures still report the share name when one is present.
     * An exception thrown by onShare is only logged.
     */
    @Override
    public void share(Activity activity, ShareInfo shareInfo) {
        this.mShareInfo = shareInfo;
        if (activity == null || mShareInfo == null) {
            triggerOnShareFailure(1, "parameter exception");
            return;
        }
        if (!checkIsAvailable(activity)) {
            triggerOnShareFailure(3, onUnInstalled(activity));
            return;
        }
        try {
            onShare(activity);
        } catch (Exception e) {
            IxriZaLogger.logError(e);
        }
    }

    @Override
    public void sharePhoto(Activity activity, ShareInfo shareInfo) {
        this.mShareInfo = shareInfo;
        if (activity == null || mShareInfo == null) {
            triggerOnShareFailure(1, "parameter exception");
            return;
        }
        if (!checkIsAvailable(activity)) {
            triggerOnShareFailure(3, onUnInstalled(activity));
            return;
        }
        try {
            onSharePhoto(activity, shareInfo);
        } catch (Exception e) {
            IxriZaLogger.logError(e);
        }
    }

    @SuppressWarnings("unused")
    protected abstract void onShare(Activity activity);

    @SuppressWarnings("unused")
    protected abstract void onSharePhoto(Activity activity, ShareInfo shareInfo);

    @Override
    public ShareViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

    }

    @Override
    public void release() {
        mCallback = null;
        mShareInfo =null;
    }

    @Override
    public boolean checkIsAvailable(Activity activity) {
        return true;
    }

    protected void reportShareOtherToKafka() {
        reportBusinessDataToKafka("other");
    }

    /**
     * Share type 1 gives url and type 2 gives pic. Any other type, or no ShareInfo, gives an empty
     * string.
     */
    private String getReportContentFormat() {
        String format = "";
        if (mShareInfo != null) {
            if (1 == mShareInfo.getShareType()) {
                format = "url";
            } else if (2 == mShareInfo.getShareType()) {
                format = "pic";
            }
        }
        return format;
    }

    /**
     * Example: a successful photo share on wxtimeline sends group sdk_basic, event share, with
     * sharechannel wechattimeline, shareresult success and sharecontenformat pic.
     */
    private void reportBusinessDataToKafka(String result) {
        String platform = getShareReportPlatform(getPlatform());
        String shareName = null;
        if (mShareInfo != null) {
            shareName = mShareInfo.getShareBusinessName();
        }
        String format = getReportContentFormat();

        Map<String, Object> map = new HashMap<>();
        map.put("sharename", shareName);
        map.put("sharechannel", platform);
        map.put("shareresult", result);
        map.put("sharecontenformat", format);
        ReportProvider.reportBusinessDataToKafka("sdk_basic", "share", map);
    }

    /**
     * Only the two WeChat keys are renamed: wxtimeline becomes wechattimeline and wxsession
     * becomes wechatsession. Every other value is returned unchanged.
     */
    private String getShareReportPlatform(String platform) {
        if ("facebook".equals(platform)) {
            platform = "facebook";
        } else if ("whatsapp".equals(platform)) {
            platform = "whatsapp";
        } else if ("wxtimeline".equals(platform)) {
            platform = "wechattimeline";
        } else if ("wxsession".equals(platform)) {
            platform = "wechatsession";
        } else if ("instagram".equals(platform)) {
            platform = "instagram";
        } else if ("twitter".equals(platform)) {
            platform = "twitter";
        } else if ("more".equals(platform)) {
            platform = "more";
        }
        return platform;
    }
}
