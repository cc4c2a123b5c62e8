/*
 * Hex-encodes two digests, an MD5 of a string and an HMAC-SHA256 of a value under a key; each
 * returns an empty string when hashing fails.
 */
package com.ixriza.sdk.component.util;

import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtil {
    public static String md5(String str) {
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            // getBytes without a charset uses the platform default, so non-ASCII input is hashed
            // in that encoding.
            byte[] btInput = str.getBytes();
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(btInput);
            byte[] md = mdInst.digest();
            int j = md.length;
            char[] chars = new char[j * 2];
            int k = 0;
            for (byte byte0 : md) {
                // Masking after the unsigned shift drops the sign bits of negative bytes: byte
                // 0xA5 yields 'a' then '5'. The result is 32 lowercase hex digits.
                chars[k++] = hexDigits[byte0 >>> 4 & 0xf];
                chars[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(chars);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String hmacSha256(String value, String key) {
        try {
            Mac sHA256_HMAC = Mac.getInstance("HmacSHA256");
            byte[] secret = key.getBytes("UTF-8");
            sHA256_HMAC.init(new SecretKeySpec(secret, "HmacSHA256"));
            byte[] bytes = sHA256_HMAC.doFinal(value.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte aByte : bytes) {
                // Adding 0x100 forces three hex digits, so the substring keeps a zero-padded pair:
                // byte 0x0A gives 10a, then 0a. The upper-cased result has 64 characters.
                String hex = Integer.toHexString(0x0100 + (aByte & 0x0FF)).substring(1, 3);
                builder.append(hex);
            }
            return builder.toString().toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
