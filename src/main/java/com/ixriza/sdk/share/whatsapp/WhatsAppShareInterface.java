/*
 * Shares text or a photo to WhatsApp by starting an ACTION_SEND intent pinned to the com.whatsapp
 * package. Text sharing joins a byte-limited title and the share URL. Photo sharing first asks for
 * the share-photo permission, then uses the given image file, or writes the given bitmap to a PNG
 * under a share directory, and passes it as a stream URI. The intent is started with startActivity
 * and no result, so a successful start triggers finish and reportShareOtherToKafka but not
 * success.
 */
package com.ixriza.sdk.share.whatsapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixriza.sdk.callback.share.bean.ShareInfo;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.permission.OnPermissionResultListener;
import com.ixriza.sdk.component.util.AppUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.IxriZaPermission;
import com.ixriza.sdk.share.base.BaseShareInterface;
import com.ixriza.sdk.share.base.ShareViewModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.util.List;

@Route(path = "/omt_sdk_share_whatsapp/lazy_init")
public class WhatsAppShareInterface extends BaseShareInterface {

    /**
     * Used both to check that the app is installed and to address every intent, so resolution is
     * limited to that one package.
     */
    private static String WHATSAPP_PACKAGE_NAME = "com.whatsapp";
    /**
     * Counted in bytes of the default charset, not in chars.
     */
    private static int DEFAULT_SHARE_CONTENT_BYTE_LENGTH = 500;

    @Override
    public ShareViewModel getViewModel() {
        if(mViewModel == null) {
            mViewModel = new ShareViewModel();
            mViewModel.setIconResId(R.drawable.omt_sdk_share_whatsapp);
            mViewModel.setNameResId(R.string.sdk_whatsapp_info);
        }
        return mViewModel;
    }

    @Override
    public boolean checkIsAvailable(Activity activity) {
        return AppUtil.isPackageInstalled(activity, WHATSAPP_PACKAGE_NAME);
    }

    @Override
    public void onShare(Activity activity) {
        try {
            String title = mShareInfo.getTitle();
            // A null title throws here and ends as failure 4. Example of the cut: a title of 200
            // three-byte UTF-8 chars is 600 bytes. The first 500 bytes hold 166 whole chars and 2
            // stray bytes, which are dropped, giving 166 chars plus "...".
            byte[] sourceByte = title.getBytes();
            //话语最大长度不得超过500个字节
            if(sourceByte.length > DEFAULT_SHARE_CONTENT_BYTE_LENGTH){
                // The first 500 bytes of the title in the default charset are kept, less a
                // character they cut in two, then "..." is added; the URL follows on its own line.
                title = Charset.defaultCharset().newDecoder().onMalformedInput(CodingErrorAction.IGNORE)
                        .decode(ByteBuffer.wrap(sourceByte, 0, DEFAULT_SHARE_CONTENT_BYTE_LENGTH)) + "...";
            }

            String content = title + "\n" + mShareInfo.getUrl();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, content);
            intent.setType("text/plain");
            intent.setPackage(WHATSAPP_PACKAGE_NAME);
            // Without WhatsApp the pinned intent has no handler, so startActivity throws
            // ActivityNotFoundException. That is reported as failure 3 with the onUnInstalled
            // message.
            activity.startActivity(intent);
            triggerOnShareFinish();
            reportShareOtherToKafka();
        } catch (ActivityNotFoundException e) {
            IxriZaLogger.logError(e);
            triggerOnShareFailure(3, onUnInstalled(activity));
        } catch (Exception e) {
            triggerOnShareFailure(4,"not support share");
            IxriZaLogger.logError(e);
        }
    }

    @Override
    public void onSharePhoto(final Activity activity, final ShareInfo info) {
        // On denial only release() runs, and no failure is triggered.
        IxriZaPermission.requestSharePhotoPermission(IxriZaCore.getApplicationContext(), new OnPermissionResultListener() {
            @Override
            public void onGranted() {
                File sharePhotoFile = null;
                String filePath = info.getImageAbsolutePath();
                // A non-empty path is used even if the file is missing. In that case the bitmap is
                // not tried and failure 6 follows.
                if (!TextUtils.isEmpty(filePath)) {
                    sharePhotoFile = new File(filePath);
                } else {
                    Bitmap bitmap = info.getImageBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        String path = genImageNamePath(activity.getPackageName());
                        sharePhotoFile = saveBitmap(bitmap, path);
                    }
                }

                if (sharePhotoFile == null || !sharePhotoFile.exists()) {
                    triggerOnShareFailure(6, "There are no shared photos");
                    IxriZaLogger.log("There are no shared photos");
                    return;
                }

                Uri uri;

                // On Android N and later a FileProvider content URI with authority
                // <package>.provider is used, since file URIs given to other apps throw there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", sharePhotoFile);
                } else {
                    uri = Uri.fromFile(sharePhotoFile);
                }

                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setPackage(WHATSAPP_PACKAGE_NAME);
                String content = info.getContent();
                if (!TextUtils.isEmpty(content)) {
                    share.putExtra(Intent.EXTRA_TEXT, content);
                }
                // The read-grant flag below lets the receiving app open the content URI. The
                // caption is added only when it is non-empty.
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.setType("image/*");
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    activity.startActivity(share);
                    triggerOnShareFinish();
                    reportShareOtherToKafka();
                } catch (Exception e) {
                    triggerOnShareFailure(4, "not support share");
                    IxriZaLogger.logError(e);
                }
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                release();
            }
        });
    }

    /**
     * Returns a directory path ending in a separator, so saveBitmap can append a file name. It is
     * <external storage>/<package>/share/ when external storage is mounted, otherwise <app files
     * dir>/share/ without the package part.
     */
    private String genImageNamePath(String packageName) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +
                    packageName + File.separator + "share" + File.separator;
        } else {
            return IxriZaCore.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator +
                    "share" + File.separator;
        }
    }

    /**
     * Writes a PNG at quality 100 under a timestamped name. Exceptions are printed and give null,
     * so a file that was not written is not shared.
     */
    private File saveBitmap(Bitmap bitmap, String filePath) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        File file = null;

        try {
            // The file name is the current time in milliseconds, e.g. .../share/<millis>.png, so
            // repeated shares write separate files.
            String snapshotPath = filePath + System.currentTimeMillis() + ".png";
            file = new File(snapshotPath);
            // 判断文件是否存在
            if (!file.exists()) {
                // 不存在，递归创建
                file.getParentFile().mkdirs();
                // 创建文件
                file.createNewFile();
            }

            // try-with-resources closes the stream even when compress or flush throws.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            file = null;
        } catch (IOException e) {
            e.printStackTrace();
            file = null;
        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        }

        return file;
    }

    @Override
    public String getPlatform() {
        return "whatsapp";
    }
}
