/*
 * Downloads an image over HTTP into a folder under the app cache directory and returns it either
 * as a File or as a decoded Bitmap. Files are named by the MD5 of the URL string, so a later
 * request for the same URL is served from disk without any network call. One process-wide instance
 * owns the folder and a single OkHttpClient. download is synchronized, so concurrent calls run one
 * at a time.
 */
package com.ixriza.sdk.component.imageloader;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.ixriza.sdk.component.util.EncryptUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 图片下载：同步下载到缓存目录，已缓存的直接返回
 */
public class IxriZaImageLoader {

    private static final int TYPE_BITMAP = 2;
    private static final int TYPE_FILE = 4;

    /**
     * The field is volatile so that the double-checked locking in getInstance publishes a fully
     * built object to other threads.
     */
    private static volatile IxriZaImageLoader instance;

    private final File cacheDir;
    private final OkHttpClient client = new OkHttpClient();

    private IxriZaImageLoader(Context context) {
        // Uses the application context, so holding the singleton does not keep an Activity alive.
        cacheDir = new File(context.getApplicationContext().getCacheDir(), "ixriza_image");
    }

    /**
     * The context is used only on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static IxriZaImageLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (IxriZaImageLoader.class) {
                if (instance == null) {
                    instance = new IxriZaImageLoader(context);
                }
            }
        }
        return instance;
    }

    /**
     * 阻塞下载，不可在主线程调用
     *
     * @param type   2 返回 Bitmap，4 返回 File
     * @param source 图片链接
     */
    public Object downloadWithSync(int type, Context context, Object source) throws IOException {
        // The source is turned into text with String.valueOf, so a null source becomes the string
        // "null".
        File file = download(String.valueOf(source));
        if (type == TYPE_BITMAP) {
            // decodeFile returns null when the cached file cannot be decoded as an image.
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        }
        if (type == TYPE_FILE) {
            return file;
        }
        throw new IllegalArgumentException("unknown type " + type);
    }

    private synchronized File download(String url) throws IOException {
        // A cache hit only checks that the file exists. A file gets this name only after a
        // complete write, because the data goes to a .tmp file first.
        File file = new File(cacheDir, EncryptUtil.md5(url));
        if (file.exists()) {
            return file;
        }
        // The folder is created on the first cache miss.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            throw new IOException("cannot create " + cacheDir);
        }
        Response response = client.newCall(new Request.Builder().url(url).build()).execute();
        try {
            // A non-2xx status or a missing body throws before anything is written, so no cache
            // entry is created.
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("download failed: " + response.code() + " " + url);
            }
            // Writing to a temporary name and renaming afterwards keeps a partial download from
            // looking like a cached image.
            File temp = new File(cacheDir, file.getName() + ".tmp");
            InputStream in = response.body().byteStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
            }
            // renameTo reports failure by returning false rather than throwing, so the failure is
            // turned into an IOException here.
            if (!temp.renameTo(file)) {
                throw new IOException("cannot write " + file);
            }
            return file;
        } finally {
            // Releases the response's connection on every path, including when an error is thrown.
            response.close();
        }
    }
}
