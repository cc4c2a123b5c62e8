/*
 * Keeps one copy of a value in a file on external storage, inside a dot-named directory, with the
 * MD5 of the package name as the file name. writeCache stores "value#time" after encoding the
 * bytes and sets the file's modification time to the same time. readCache decodes the file and
 * accepts the value only when the stored time and the modification time are within
 * TIME_TOLERANCE_MS. setContext must come first, since the file name comes from that context's
 * package name.
 */
package com.ixriza.sdk.identifier;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

class SdCardUtil {
    /**
     * Read buffer: the whole cached content must fit in this many bytes.
     */
    private static final int BUFFER_SIZE = 1024;
    private static final String CACHE_DIR_NAME = ".ae2232de6c7d4e03f45a595f2c720687";
    private static final String SEPARATOR = "#";
    /**
     * Largest gap allowed, in ms, between the time written into the content and the file's
     * modification time.
     */
    private static final long TIME_TOLERANCE_MS = 3000; // 3s

    interface Encryptor {
        void encrypt(byte[] bytes);

        void decrypt(byte[] bytes);
    }

    /**
     * Replaces each byte by its two's-complement negation, since ~b + 1 == -b. That step is its
     * own inverse, so encrypt and decrypt are identical: 0x41 becomes 0xBF, and 0xBF becomes 0x41
     * again.
     */
    static final class DefaultEncryptor implements Encryptor {

        @Override
        public void encrypt(byte[] bytes) {
            if (bytes == null) return;
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) (~bytes[i] + 1);
            }
        }

        @Override
        public void decrypt(byte[] bytes) {
            if (bytes == null) return;
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) (~bytes[i] + 1);
            }
        }
    }

    private static Context appContext;

    static void setContext(Context context) {
        appContext = context;
    }

    /**
     * 从SD卡读取缓存
     */
    static String readCache(final Encryptor encryptor) {
        try {
            File sdCardDir = Environment.getExternalStorageDirectory();
            // Path: external storage root, then the cache directory, then the MD5 hex of the
            // package name.
            File cacheFile = new File(sdCardDir, CACHE_DIR_NAME + File.separator + IdentifierUtil.md5(appContext.getPackageName()));
            if (!cacheFile.exists()) {
                return null;
            }
            FileInputStream fileInputStream = null;
            FileChannel fileChannel = null;
            try {
                fileInputStream = new FileInputStream(cacheFile);
                fileChannel = fileInputStream.getChannel();
                ByteBuffer byteBuffer = ByteBuffer.allocate(BUFFER_SIZE);
                byte[] data = new byte[BUFFER_SIZE];
                int size = 0;
                int len;
                while((len = fileChannel.read(byteBuffer)) > 0) {
                    byteBuffer.flip();
                    byteBuffer.get(data, size, len);
                    size += len;
                    byteBuffer.flip();
                }
                // The decoder runs over the whole buffer, but only the first size bytes are turned
                // into the string.
                if (encryptor != null) {
                    encryptor.decrypt(data);
                }
                return extractValidValue(new String(data, 0, size, "utf-8"), cacheFile.lastModified());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(fileInputStream);
                closeQuietly(fileChannel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断时间是否正确
     * @param lastModified 文件最后修改时间
     */
    private static String extractValidValue(String value, long lastModified) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        // The content must split on '#' into exactly two parts, value and time, so a value
        // containing '#' is rejected. With "ABC#50000" and lastModified 52000 the gap is 2000 ms,
        // under 3000, so "ABC" is returned; with lastModified 54000 the result is null.
        String[] array = value.split(SEPARATOR);
        if (array == null || array.length != 2) {
            return null;
        }
        long time = 0;
        try {
            time = Long.parseLong(array[1]);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // An unparsable time leaves time at 0, which fails this check for any modification
            // time of 3000 or more.
            if (Math.abs(time - lastModified) >= TIME_TOLERANCE_MS) {
                return null;
            }
        }
        return array[0];
    }

    /**
     * 保存到SD卡
     */
    static void writeCache(final String value, final Encryptor encryptor) {
        // Nothing is written when the permission is missing, the value is empty or the storage
        // isn't mounted.
        if (!PermissionUtil.hasWriteExternalStoragePermission(appContext)) {
            return;
        }
        if (TextUtils.isEmpty(value)) {
            return;
        }
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return;
        }
        File sdCardDir = Environment.getExternalStorageDirectory();
        File rootDir = new File(sdCardDir, CACHE_DIR_NAME);
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }
        final File file = new File(rootDir, IdentifierUtil.md5(appContext.getPackageName()));
        if (!file.exists()) {
            try {
                // The file is created on the calling thread; the queued task below writes only if
                // it still exists.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            IdentifierExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    if (!file.exists()) {
                        return;
                    }
                    // A valid value already in the file is kept, so a new value is written only
                    // when the file is empty or invalid.
                    if (!TextUtils.isEmpty(readCache(encryptor))) {
                        return;
                    }
                    synchronized (SdCardUtil.class) {
                        FileOutputStream fileOutputStream = null;
                        FileChannel fileChannel = null;
                        // This one time goes into the content and, in the finally block, becomes
                        // the modification time that readCache compares it with.
                        long time = System.currentTimeMillis();
                        String content = value + SEPARATOR + time;
                        try {
                            fileOutputStream = new FileOutputStream(file, false);
                            fileChannel = fileOutputStream.getChannel();
                            byte[] data = content.getBytes("utf-8");
                            if (encryptor != null) {
                                encryptor.encrypt(data);
                            }
                            // wrap shares the array, so put copies it onto itself. After flip the
                            // buffer covers all bytes from the start.
                            ByteBuffer byteBuffer = ByteBuffer.wrap(data);
                            byteBuffer.put(data);
                            byteBuffer.flip();
                            while(byteBuffer.hasRemaining()) {
                               fileChannel.write(byteBuffer);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // Runs even when the write failed; after a complete write it makes the
                            // modification time equal the time in the content.
                            file.setLastModified(time);
                            closeQuietly(fileOutputStream);
                            closeQuietly(fileChannel);
                        }
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
