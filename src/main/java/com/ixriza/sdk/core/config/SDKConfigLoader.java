/*
 * Reads the whole assets config file into a UTF-8 string. A missing file or a read error is thrown
 * to the caller.
 */
package com.ixriza.sdk.core.config;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 读取应用 assets 中的 SDK 配置文件 onemt-sdk-config.json
 */
public class SDKConfigLoader {

    public static final String CONFIG_FILE_NAME = "onemt-sdk-config.json";

    public static String loadConfigJson(Context context) throws Exception {
        InputStream in = context.getAssets().open(CONFIG_FILE_NAME);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 4 KB chunks until read returns -1, so a file of any size is collected.
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } finally {
            // The asset stream is closed even when reading or decoding fails.
            in.close();
        }
    }
}
