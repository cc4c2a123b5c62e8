/*
 * Turns a password into a 32-character lowercase hex string. It wraps the password between two
 * fixed text pieces, hashes that with MD5, then hashes the resulting hex text with MD5 again. A
 * hashing failure is printed and gives an empty string.
 */
package com.ixriza.sdk.user.base.util;

import java.security.MessageDigest;

public class PwdUtil {

    public static String encryptSDKPwd(String password) {
        // The outer hash takes the inner hash's hex text, not its raw bytes, so its output is
        // again hex text.
        return toMd5Hex(toMd5Hex("SALT_PREFIX_PLACEHOLDER" + password + "SALT_SUFFIX_PLACEHOLDER"));
    }

    private static String toMd5Hex(String str) {
        char[] HEX = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

        try {
            byte[] byteInput = str.getBytes();
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(byteInput);
            byte[] output = digest.digest();
            int len = output.length;
            // Each digest byte becomes two hex characters, high nibble first, so the 16 MD5 bytes
            // give 32 characters; for example byte 0xA3 gives "a3".
            char[] ret = new char[len << 1];
            int i = 0;
            int j = 0;
            for (; i < len; i++) {
                ret[j++] = HEX[(output[i] >>> 4) & 0xf];
                ret[j++] = HEX[output[i] & 0xf];
            }
            return new String(ret);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}
