/*
 * Turns a drawable resource or an image URL into a string on RxJava's io scheduler and delivers it
 * on the Android main thread. getResourceUri only builds an android.resource URI from the
 * resource's package, type and entry names. saveImageAsync downloads the image through
 * IxriZaImageLoader, then copies the cached file into the given directory under the given name,
 * with a suffix picked from the URL. Both observables are cold, so nothing runs until they are
 * subscribed, and an exception thrown in the map step reaches the subscriber's onError.
 */
package com.ixriza.sdk.share.base;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.DrawableRes;

import com.ixriza.sdk.component.imageloader.IxriZaImageLoader;
import com.ixriza.sdk.component.util.FileUtil;
import com.ixriza.sdk.component.util.StringUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class ShareImageUtil {

    public static Observable<String> getResourceUri(final Context context, final @DrawableRes int resId) {
        return Observable.just(resId)
                .subscribeOn(Schedulers.io())
                .map(new Function<Integer, String>() {
                    @Override
                    public String apply(Integer resId) throws Exception {
                        Resources resources = context.getResources();
                        return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                                resources.getResourcePackageName(resId) + '/' +
                                resources.getResourceTypeName(resId) + '/' +
                                resources.getResourceEntryName(resId);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits the path of the saved copy, built as path + separator + fileName + suffix. A null
     * imageUrl makes Observable.just throw at once, before anything is subscribed.
     */
    public static Observable<String> saveImageAsync(final Context context, final String imageUrl, final String path, final String fileName) {
        return Observable.just(imageUrl)
                .subscribeOn(Schedulers.io())
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String imageUrl) throws Exception {
                        return downloadAndSaveImage(context, imageUrl, path, fileName);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static String downloadAndSaveImage(Context context, Object imageUrl, String path, String fileName) throws Exception {
        // The loader's result is cast to File, so any other result type fails here with a
        // ClassCastException and nothing is copied.
        File file = (File) IxriZaImageLoader.getInstance(context).downloadWithSync(4, context, imageUrl);
        return copyImageToPath(file, imageUrl, path, fileName);
    }

    /**
     * copy下载的分享图片到指定目录
     *
     * @param file         从download下载的缓存图片文件
     * @param imageFileUrl 请求的图片链接
     * @return 返回保存后的文件路径
     */
    private static String copyImageToPath(File file, Object imageFileUrl, String path, String fileName) {
        // .png is kept for a non-String or empty URL. A non-empty URL ending in .gif gives .gif,
        // one ending in .png gives .png, and anything else gives .jpg. The check is
        // case-sensitive, so "a.PNG" gives .jpg. Example: path /x, fileName s and a URL ending
        // p.gif give /x/s.gif.
        String suffix = ".png";
        if (imageFileUrl != null && imageFileUrl instanceof String) {
            String stringUrl = (String) imageFileUrl;
            if (!StringUtil.isEmpty(stringUrl)) {
                if (isGifPath(stringUrl)) {
                    suffix = ".gif";
                } else if (isPngPath(stringUrl)) {
                    suffix = ".png";
                } else {
                    suffix = ".jpg";
                }
            }
        }

        File saveDir = new File(path);
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }
        String filePath = new StringBuilder(path).append(File.separator).append(fileName).append(suffix).toString();
        File saveFile = new File(filePath);
        FileUtil.copy(file, saveFile);
        return saveFile.getPath();
    }

    private static boolean isPngPath(String url) {
        if (StringUtil.isEmpty(url)) return false;
        return url.endsWith(".png");
    }

    private static boolean isGifPath(String url) {
        if (StringUtil.isEmpty(url)) return false;
        return url.endsWith(".gif");
    }

}
