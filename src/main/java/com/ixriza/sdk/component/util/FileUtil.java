/*
 * File copy helper that reports the outcome as a boolean, turning IO failures into false instead
 * of exceptions.
 */
package com.ixriza.sdk.component.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具
 */
public class FileUtil {
    /**
     * 复制文件，目标已存在时覆盖
     *
     * @return 是否成功
     */
    public static boolean copy(File src, File dst) {
        // Null arguments or a source that is not a regular file fail before any stream opens.
        if (src == null || dst == null || !src.isFile()) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            // Opening the target truncates an existing file, which is how overwriting happens.
            out = new FileOutputStream(dst);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            LogUtil.e("copy failed: " + e);
            return false;
        } finally {
            // Both streams are closed on every path; close errors are ignored and do not change
            // the result.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
