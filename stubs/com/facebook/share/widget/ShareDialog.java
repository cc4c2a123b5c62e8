/*
 * Stand-in for the Facebook SDK's share.widget.ShareDialog. There is no Facebook service here: a
 * share starts an intent that names no installed screen for a result, and the result the host
 * gives back decides it. RESULT_OK is a post (with the "post_id" extra, or a new id when none is given),
 * RESULT_CANCELED a cancel, and an "error" extra an error.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;
import java.util.UUID;

public class ShareDialog {
    public static final int SHARE_REQUEST_CODE = 0xFB02;
    public static final String ACTION_SHARE = "com.facebook.SHARE";
    public static final String EXTRA_LINK = "link";
    public static final String EXTRA_PHOTOS = "photos";
    public static final String EXTRA_POST_ID = "post_id";
    public static final String EXTRA_ERROR = "error";

    public enum Mode {
        AUTOMATIC, NATIVE, WEB, FEED
    }

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Links and photos can be shared.
     */
    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class || contentType == SharePhotoContent.class;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        if (!(callbackManager instanceof CallbackManager.Impl)) {
            return;
        }
        ((CallbackManager.Impl) callbackManager).registerCallback(SHARE_REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
                if (error != null) {
                    callback.onError(new FacebookException(error));
                } else if (resultCode == Activity.RESULT_OK) {
                    String postId = data == null ? null : data.getStringExtra(EXTRA_POST_ID);
                    callback.onSuccess(new Sharer.Result(postId != null ? postId : UUID.randomUUID().toString()));
                } else {
                    callback.onCancel();
                }
                return true;
            }
        });
    }

    public void show(Object content, Mode mode) {
        Intent intent = new Intent(ACTION_SHARE);
        if (content instanceof ShareLinkContent) {
            Uri link = ((ShareLinkContent) content).getContentUrl();
            intent.putExtra(EXTRA_LINK, link == null ? null : link.toString());
        } else if (content instanceof SharePhotoContent) {
            ArrayList<String> photos = new ArrayList<>();
            for (SharePhoto photo : ((SharePhotoContent) content).getPhotos()) {
                photos.add(photo.getImageUrl() != null ? photo.getImageUrl().toString() : "bitmap");
            }
            intent.putStringArrayListExtra(EXTRA_PHOTOS, photos);
        } else {
            throw new FacebookException("unsupported share content");
        }
        activity.startActivityForResult(intent, SHARE_REQUEST_CODE);
    }
}
