/*
 * Downloads an image and copies it into a chosen directory under a given file name, adding an
 * extension guessed from the URL. The work runs on an IO thread, and the saved path is delivered
 * on the main thread.
 */
package com.ixriza.sdk.social.media;

import android.content.Context;

import com.ixriza.sdk.component.imageloader.IxriZaImageLoader;
import com.ixriza.sdk.component.util.FileUtil;
import com.ixriza.sdk.component.util.StringUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class ImageSaver {

    /**
     * Nothing happens until the Observable is subscribed. A download or copy error reaches the
     * subscriber's onError instead of being thrown.
     */
    public static Observable<String> downloadAndSaveImage(final Context context, String url, final String dir, final String fileName) {
        return  Observable.just(url).subscribeOn(Schedulers.io()).map(new Function<Object, String>() {
            @Override
            public String apply(Object imageUrl) throws Exception {
                return downloadImage(context, imageUrl, dir, fileName);
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    private static String downloadImage(final Context context, Object url, String dir, String fileName) throws Exception {
        // The loader call blocks, which is why it runs inside the IO-scheduled map; its result is
        // cast to File.
        File file = (File) IxriZaImageLoader.getInstance(context).downloadWithSync(4, context, url);
        return copyWithExtension(file, url, dir, fileName);
    }

    private static String copyWithExtension(File src, Object url, String dir, String fileName) {
        // The extension defaults to png when the URL is not a non-empty string. Otherwise a URL
        // ending in .gif gives gif, one ending in .png gives png, and anything else gives jpg, so
        // "a/b.png?x=1" becomes jpg.
        String extension = "png";
        if (url != null && url instanceof String) {
            String srcUrl = (String)url;
            if (!StringUtil.isEmpty(srcUrl)) {
                if (isGif(srcUrl)) {
                    extension = "gif";
                } else if (isPng(srcUrl)) {
                    extension = "png";
                } else {
                    extension = "jpg";
                }
            }
        }
        // Missing parent directories are created first. For example, name "cover" in dir "/d" with
        // a gif URL yields "/d/cover.gif".
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        StringBuilder filePath = new StringBuilder(dir);
        filePath.append(File.separator);
        filePath.append(fileName);
        filePath.append(".");
        filePath.append(extension);
        File dest = new File(filePath.toString());
        FileUtil.copy(src, dest);
        return dest.getPath();
    }

    private static boolean isPng(String url) {
        if (StringUtil.isEmpty(url)) {
            return false;
        }
        return url.endsWith(".png");
    }

    private static boolean isGif(String url) {
        if (StringUtil.isEmpty(url)) {
            return false;
        }
        return url.endsWith(".gif");
    }


}
