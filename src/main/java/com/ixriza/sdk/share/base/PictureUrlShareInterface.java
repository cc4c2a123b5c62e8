/*
 * Shares a picture by first turning a URL or drawable into a local picture URL and then handing it
 * to the subclass's onPictureUrlShare. Once the share photo permission is granted, it tries the
 * ShareInfo image URL, then the social settings share URL, then a bundled default drawable, and
 * mMode records which step is running. A failed load moves on to the next step, and a failure of
 * the default step ends the share with code 8. Cancelling the progress dialog disposes the load
 * and ends the share as cancelled.
 */
package com.ixriza.sdk.share.base;

import android.app.Activity;
import android.content.DialogInterface;

import com.ixriza.sdk.component.permission.OnPermissionResultListener;
import com.ixriza.sdk.component.util.StringUtil;
import com.ixriza.sdk.component.util.ToastUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.IxriZaPermission;
import com.ixriza.sdk.core.provider.SocialProvider;
import com.ixriza.sdk.core.widget.dialog.SimpleProgressDialog;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.util.List;

public abstract class PictureUrlShareInterface extends BaseShareInterface {

    //圖片緩存目錄
    private static String SAVE_DIR = IxriZaCore.BASE_DIR + "share";
    //圖片緩存文件名
    private static String SHARE_PICTURE_NAME = "sharePic";

    private SimpleProgressDialog mDialog;
    private Disposable mSubscription;
    /**
     * Records the fallback step in progress. It is null after release, and then a load error only
     * closes the dialog.
     */
    private ShareMode mMode;

    protected enum ShareMode {
        CONTENT, SETTINGS, DEFAULT
    }

    protected abstract void onPictureUrlShare(Activity activity, final String pictureUrl);

    protected ShareMode getShareMode() {
        return mMode;
    }

    @Override
    public void onShare(Activity activity) {
        IxriZaPermission.requestSharePhotoPermission(IxriZaCore.getApplicationContext(), new OnPermissionResultListener() {
            @Override
            public void onGranted() {
                // The mode is set before the empty check and shareSetting then overwrites it, so
                // an empty image URL goes straight to the settings step.
                mMode = ShareMode.CONTENT;
                String contentUrl = mShareInfo.getImageUrl();
                if (StringUtil.isEmpty(contentUrl)) {
                    shareSetting(activity);
                } else {
                    sharePicture(activity, contentUrl);
                }
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {

            }
        });
    }

    private void showDialog(Activity activity) {
        // Keeps a single dialog per share: when a fallback load starts while the dialog is still
        // showing, it reuses that dialog instead of opening another.
        if(mDialog!=null && mDialog.isShowing()) {
            return;
        }
        mDialog = new SimpleProgressDialog(activity);
        mDialog.setCancelable(true);
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the dialog disposes the load in progress, so no picture URL is
                // delivered, and the share ends as cancelled.
                if(mSubscription!=null && !mSubscription.isDisposed()) {
                    mSubscription.dispose();
                }
                triggerOnShareCancel();
            }
        });
        mDialog.show();
    }

    private void dismissDialog() {
        if(mDialog == null) {
            return;
        }
        mDialog.dismiss();
    }

    private class PictureLoadObserver extends DisposableObserver<String> {

        private Activity activity;

        private PictureLoadObserver(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onStart() {
            super.onStart();
            showDialog(activity);
        }

        @Override
        public void onNext(String pictureUrl) {
            deliverPictureUrl(pictureUrl);
        }

        @Override
        public void onComplete() {
            dismissDialog();
        }

        /**
         * Error order: CONTENT falls back to settings, SETTINGS to the default drawable, and
         * DEFAULT gives a toast and failure 8. The dialog stays open through the fallbacks because
         * each new load's onStart finds it still showing.
         */
        @Override
        public void onError(Throwable e) {
            if (mMode == null) {
                dismissDialog();
            } else if (mMode == ShareMode.CONTENT) {
                shareSetting(activity);
            } else if (mMode == ShareMode.SETTINGS) {
                shareDefault(activity);
            } else {
                ToastUtil.showToastShort(activity, R.string.sdk_share_failure_message);
                dismissDialog();
                triggerOnShareFailure(8, "exception");
            }
        }

        public void deliverPictureUrl(String pictureUrl) {
            onPictureUrlShare(activity, pictureUrl);
        }
    }

    private void sharePicture(Activity activity, String picturePath) {
        // The subscription is kept so that cancelling the dialog, or release, can dispose the
        // running load. Each fallback replaces it with the new load.
        mSubscription = ShareImageUtil.saveImageAsync(activity, picturePath, SAVE_DIR, SHARE_PICTURE_NAME)
                .subscribeWith(new PictureLoadObserver(activity));
    }

    private void sharePicture(Activity activity, int resId) {
        mSubscription = ShareImageUtil.getResourceUri(activity, resId)
                .subscribeWith(new PictureLoadObserver(activity));
    }

    /**
     * With a settings URL set, the picture is loaded from it. With none set, it moves to the
     * default drawable without trying a load.
     */
    private void shareSetting(Activity activity) {
        mMode = ShareMode.SETTINGS;
        String settingUrl = SocialProvider.getSocialShareUrl();
        if (StringUtil.isEmpty(settingUrl)) {
            shareDefault(activity);
        } else {
            sharePicture(activity, settingUrl);
        }
    }

    private void shareDefault(Activity activity) {
        mMode = ShareMode.DEFAULT;
        sharePicture(activity, R.drawable.omt_sdk_share_default);
    }

    /**
     * Clears the base state first, then the dialog, the running load and the mode. Disposing here
     * stops a pending load from calling onPictureUrlShare after the share has ended.
     */
    @Override
    public void release() {
        super.release();
        dismissDialog();
        mDialog = null;
        if (mSubscription != null) {
            mSubscription.dispose();
        }
        mSubscription = null;
        mMode = null;
    }
}
