/*
 * Device checks. One tests for Huawei EMUI by reading a system property through the getprop shell
 * command, and the other compares the build brand with LeEco.
 */
package com.ixriza.sdk.push.base;

import android.os.Build;
import android.text.TextUtils;

import com.ixriza.sdk.component.logger.IxriZaLogger;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class PushUtil {

    public static boolean isHuaWeiEmui() {
        // Any non-empty property value counts as EMUI. A failed read returns null, which gives
        // false.
        String property = getSystemProperty("ro.build.hw_emui_api_level");
        return !TextUtils.isEmpty(property);
    }

    public static boolean isLeEco() {
        return TextUtils.equals(Build.BRAND, "LeEco");
    }

    /**
     * 读取属性
     *
     * @return 属性值，失败时为 null
     */
    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            // Only the first line of the command's output is read. Empty output leaves line null.
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            // Closed here and again in finally, so the reader is released even when readLine
            // throws.
            input.close();
        } catch (Exception ex) {
            IxriZaLogger.logError(ex);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception ex) {
                    IxriZaLogger.logError(ex);

                }
            }
        }
        return line;
    }

}
