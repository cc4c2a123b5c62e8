/*
 * Turns the game's share arguments into a ShareInfo, maps the platform number to a name and hands
 * both to ShareProvider. Link shares use type 1 and photo shares use type 2. Errors thrown by the
 * provider are logged and not passed on, so the callback hears nothing in that case.
 */
package com.ixriza.sdk.entry;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.ixriza.sdk.callback.share.ShareCallback;
import com.ixriza.sdk.callback.share.bean.ShareInfo;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.core.provider.ShareProvider;
import com.ixriza.sdk.social.web.SocialJsInterface;

/**
 * Share entry for the game. Platforms are the ints of SocialJsInterface (1 facebook, 2 twitter,
 * 3 whatsapp, 5 wxsession, 6 wxtimeline, 7 instagram).
 */
public class IxriZaShare {

    public static void share(int platform, Activity activity, String url, String title, String content, String imageUrl, String shareName, ShareCallback callback) {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setShareType(1);
        shareInfo.setUrl(url);
        shareInfo.setTitle(title);
        shareInfo.setContent(content);
        shareInfo.setImageUrl(imageUrl);
        shareInfo.setShareBusinessName(shareName);
        share(platform, activity, shareInfo, callback);
    }

    public static void sharePhoto(int platform, Activity activity, String imageLocalPath, Bitmap imageBitmap, String content, String shareName, ShareCallback callback) {
        ShareInfo shareInfo = new ShareInfo();
        // Both the path and the bitmap are stored as given, even when one of them is null.
        shareInfo.setShareType(2);
        shareInfo.setImageAbsolutePath(imageLocalPath);
        shareInfo.setImageBitmap(imageBitmap);
        shareInfo.setContent(content);
        shareInfo.setShareBusinessName(shareName);
        share(platform, activity, shareInfo, callback);
    }

    /**
     * Call this from the host activity's onActivityResult so a platform that answers through
     * another activity can complete. Any error is logged and swallowed.
     */
    public static void onShareResult(int requestCode, int resultCode, Intent data) {
        try {
            ShareProvider.onActivityResult(requestCode, resultCode, data);
        } catch (Throwable e) {
            IxriZaLogger.logError(e);
        }
    }

    private static void share(int platform, Activity activity, ShareInfo shareInfo, ShareCallback callback) {
        String platformName = SocialJsInterface.getSharePlatform(platform);
        // A number the mapper does not know fails at once with code 5 and never reaches the
        // provider. With a null callback the failure is silent.
        if (platformName == null) {
            if (callback != null) {
                callback.onShareFailed(5, "not platform");
            }
            return;
        }
        try {
            ShareProvider.share(activity, platformName, shareInfo, callback);
        } catch (Throwable e) {
            IxriZaLogger.logError(e);
        }
    }
}
