/*
 * Persists string values as one UTF-8 file per key in a single directory under the app's files
 * area. Each file is named with the MD5 of its key. One lazily built instance serves all callers,
 * and its synchronized methods keep reads, writes and deletes from overlapping within the process.
 */
package com.ixriza.sdk.core.util;

import android.content.Context;

import com.ixriza.sdk.component.util.EncryptUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * 简单的键值文件缓存，每个键一个文件，存于应用私有目录，供网页 localStorage 使用
 */
public class OmtSimpleCache {
    private static final String DIR_NAME = "OmtSimpleCache";
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static OmtSimpleCache instance;

    private final File cacheDir;

    private OmtSimpleCache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    /**
     * Only the first call's context locates the directory; contexts passed in later calls are
     * ignored.
     */
    public static synchronized OmtSimpleCache get(Context context) {
        if (instance == null) {
            File dir = new File(context.getFilesDir(), DIR_NAME);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            instance = new OmtSimpleCache(dir);
        }
        return instance;
    }

    public synchronized void put(String key, String value) throws IOException {
        // FileOutputStream truncates the file, so put replaces any earlier value for the key.
        OutputStream out = new FileOutputStream(fileOf(key));
        try {
            out.write(value.getBytes(UTF_8));
        } finally {
            out.close();
        }
    }

    /**
     * @return 缓存的值，不存在时为 null
     */
    public synchronized String getAsString(String key) throws IOException {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        byte[] data = new byte[(int) file.length()];
        InputStream in = new FileInputStream(file);
        try {
            int read = 0;
            // Loops because one read may return fewer bytes than asked for. If the file ends
            // early, only the bytes read so far are decoded.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, UTF_8);
        } finally {
            in.close();
        }
    }

    public synchronized boolean remove(String key) {
        // Returns false when no file exists for the key.
        return fileOf(key).delete();
    }

    private File fileOf(String key) {
        // Hashing turns any key, including one with slashes, into a plain file name inside
        // cacheDir.
        return new File(cacheDir, EncryptUtil.md5(key));
    }
}
