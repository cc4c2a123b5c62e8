/*
 * Shares a link or a photo through the Facebook SDK's ShareDialog and turns the dialog's outcome
 * into the base class's success, cancel or failure triggers. Each share creates a new
 * CallbackManager and registers it with the dialog, and the result only arrives when the host
 * activity passes its onActivityResult to this object, which forwards it to that manager. Link
 * shares use the URL from mShareInfo. Photo shares first ask for the share-photo permission, then
 * build content from the ShareInfo passed in, preferring an image file over a bitmap. getViewModel
 * lazily builds the icon and name shown for this platform.
 */
package com.ixriza.sdk.share.facebook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.ixriza.sdk.callback.share.bean.ShareInfo;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.permission.OnPermissionResultListener;
import com.ixriza.sdk.component.util.AppUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.IxriZaPermission;
import com.ixriza.sdk.share.base.BaseShareInterface;
import com.ixriza.sdk.share.base.ShareViewModel;

import java.io.File;
import java.util.List;

@Route(path = "/omt_sdk_share_facebook/lazy_init")
public class FacebookShareInterface extends BaseShareInterface {

    /**
     * Replaced on every onShare and onSharePhoto call, so only the callback of the latest dialog
     * receives forwarded activity results.
     */
    private CallbackManager mCallbackManager;

    @Override
    public ShareViewModel getViewModel() {
        if(mViewModel == null) {
            mViewModel = new ShareViewModel();
            mViewModel.setIconResId(R.drawable.omt_sdk_share_facebook);
            mViewModel.setNameResId(R.string.sdk_facebook_info);
        }
        return mViewModel;
    }

    @Override
    public void onShare(Activity activity) {
        mCallbackManager = CallbackManager.Factory.create();
        // When the dialog cannot show link content, no dialog is created and the method falls
        // through to failure code 4.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareDialog shareDialog = new ShareDialog(activity);
            shareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    handleResult(result);
                }

                private void handleResult(Sharer.Result result) {
                    triggerOnShareSuccess();
                }

                @Override
                public void onCancel() {
                    triggerOnShareCancel();
                }

                @Override
                public void onError(FacebookException error) {
                    triggerOnShareFailure(8,error.getMessage());
                }
            });
            ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
            builder.setContentUrl(Uri.parse(mShareInfo.getUrl()));
            shareDialog.show(builder.build(),ShareDialog.Mode.AUTOMATIC);
            // Finish is triggered as soon as the dialog is shown. Success, cancel or error come
            // later through the registered callback.
            triggerOnShareFinish();
             return ;
        }
        triggerOnShareFailure(4,"not support share");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent){
        // Stays null until the first share, and in that case the result is ignored.
        if(mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public boolean checkIsAvailable(Activity activity) {
        // Share type 1 is allowed without the Facebook app, and every other type needs the
        // com.facebook.katana package installed. mShareInfo must already be set when this is
        // called.
        if(mShareInfo.getShareType() == 1){
            return true;
        }
        return AppUtil.isPackageInstalled(activity, "com.facebook.katana");
    }

    @Override
    public void onSharePhoto(final Activity activity, final ShareInfo info) {
        mCallbackManager = CallbackManager.Factory.create();

        // Everything after the permission check runs in the listener, so the dialog is only built
        // once the permission is granted. On denial release() is called and no share trigger
        // fires.
        IxriZaPermission.requestSharePhotoPermission(IxriZaCore.getApplicationContext(), new OnPermissionResultListener() {
            @Override
            public void onGranted() {
                if (ShareDialog.canShow(SharePhotoContent.class)) {
                    try {
                        ShareDialog shareDialog = new ShareDialog(activity);
                        shareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
                            @Override
                            public void onSuccess(Sharer.Result result) {
                                handleResult(result);
                            }

                            private void handleResult(Sharer.Result result) {
                                triggerOnShareSuccess();
                            }

                            @Override
                            public void onCancel() {
                                triggerOnShareCancel();
                            }

                            @Override
                            public void onError(FacebookException error) {
                                triggerOnShareFailure(8,error.getMessage());
                            }
                        });

                        // A null result means the image file path was set but the file does not
                        // exist. This is reported as failure 6, and finish is still triggered
                        // after it.
                        SharePhotoContent photoContent = getImageShareContent(info, activity);
                        if (photoContent != null) {
                            shareDialog.show(photoContent, ShareDialog.Mode.AUTOMATIC);
                        } else {
                            triggerOnShareFailure(6, "There are no shared photos");
                        }
                        triggerOnShareFinish();
                        return;
                    } catch (Exception e) {
                        triggerOnShareFailure(4, "not support share");
                        IxriZaLogger.logError(e);
                        return;
                    }
                }
                triggerOnShareFailure(4, "not support share");
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                release();
            }
        });
    }

    /**
     * Builds content holding one photo. A non-empty file path wins: a missing file gives null, and
     * an existing one gives a FileProvider URI with authority <package>.provider on Android N and
     * later, where file URIs handed to other apps throw, or a file URI before N. If the path is
     * empty or the URI step throws, an unrecycled bitmap is used instead. If neither is usable,
     * the photo is added with no image set.
     */
    private SharePhotoContent getImageShareContent(ShareInfo info, Activity activity) {
        SharePhotoContent.Builder builder = new SharePhotoContent.Builder();
        SharePhoto.Builder photo = new SharePhoto.Builder();
        Uri imageUri = null;
        String filePath = info.getImageAbsolutePath();
        Bitmap bitmap = info.getImageBitmap();
        try {
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if (!file.exists()) {
                    IxriZaLogger.log("There are no shared photos");
                    return null;
                }else{
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        imageUri = FileProvider.getUriForFile(activity, activity.getPackageName()+".provider", file);
                    }else {
                        imageUri = Uri.fromFile(file);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            IxriZaLogger.logError(e);
        }

        if (imageUri != null) {
            photo.setImageUrl(imageUri);
        } else if (bitmap != null && !bitmap.isRecycled()) {
            photo.setBitmap(bitmap);
        }
        builder.addPhoto(photo.build());
        return builder.build();
    }

    @Override
    public String getPlatform() {
        return "facebook";
    }
}
