package com.ixriza.sdk.component.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片压缩与路径工具
 */
public class BitmapUtil {
    private static final String CONTENT_PREFIX = ContentResolver.SCHEME_CONTENT + "://";

    /**
     * 读取图片（文件路径或 content:// 地址），按 width x height 采样缩小，压缩为 JPEG
     */
    public static byte[] getBytes(Context context, String path, int width, int height) throws IOException {
        Bitmap bitmap = decode(context, path, width, height);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    /**
     * 读取图片文件，按 width x height 采样缩小，降低 JPEG 质量直到不超过 maxBytes
     *
     * @return 图片数据，读取失败时为 null
     */
    public static byte[] getBytes(String path, int width, int height, int maxBytes) {
        try {
            Bitmap bitmap = decode(null, path, width, height);
            if (bitmap == null) {
                return null;
            }
            byte[] data;
            int quality = 100;
            do {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                data = out.toByteArray();
                quality -= 10;
            } while (data.length > maxBytes && quality > 0);
            bitmap.recycle();
            return data;
        } catch (Exception e) {
            LogUtil.e("getBytes failed: " + e);
            return null;
        }
    }

    /**
     * @return 图片地址对应的文件路径，取不到时为 null
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // Other schemes are looked up through the MediaStore data column; no row, a missing
            // column or any error gives null.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            LogUtil.e("getPath failed: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static Bitmap decode(Context context, String path, int width, int height) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        InputStream in = open(context, path);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        int sampleSize = 1;
        // Doubles while both sides would stay at least the target: a 4000x3000 image with target
        // 1000x750 goes to 2, then 4, and stops before 8 because 4000/8 is below 1000.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        in = open(context, path);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    private static InputStream open(Context context, String path) throws IOException {
        if (context != null && path.startsWith(CONTENT_PREFIX)) {
            InputStream in = context.getContentResolver().openInputStream(Uri.parse(path));
            if (in == null) {
                throw new IOException("cannot open " + path);
            }
            return in;
        }
        return new FileInputStream(path);
    }
}
