/*
 * Wraps AES in CBC mode with PKCS5 padding for strings: encryption turns UTF-8 text into
 * single-line Base64 and decryption reverses it. Any failure is logged and becomes null, so
 * callers must check the result.
 */
package com.ixriza.sdk.core.util;

import android.util.Base64;

import com.ixriza.sdk.component.util.LogUtil;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加解密工具
 */
public class DecryptUtil {
    private static final String AES_TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * 资源中隐藏字符串的解码入口。此处不做解码，原样返回
     */
    public static String decrypt(String value) {
        return value;
    }

    /**
     * AES/CBC/PKCS5Padding 加密
     *
     * @return Base64 密文，失败时为 null
     */
    public static String aesEncrypt(String original, byte[] key, byte[] iv) {
        try {
            Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
            // The key must be 16, 24 or 32 bytes and the IV 16 bytes. Any other length, a null
            // argument or a null original throws here or below and the method returns null.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(original.getBytes(UTF_8));
            // NO_WRAP keeps the ciphertext on one line; aesDecrypt decodes with DEFAULT, which
            // also accepts unwrapped input.
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.e("aesEncrypt failed: " + e);
            return null;
        }
    }

    /**
     * AES/CBC/PKCS5Padding 解密
     *
     * @param encrypted Base64 密文
     * @return 明文，失败时为 null
     */
    public static String aesDecrypt(String encrypted, byte[] key, byte[] iv) {
        try {
            Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            // A wrong key usually fails the padding check in doFinal and returns null, but it can
            // also yield garbled text.
            byte[] decrypted = cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT));
            return new String(decrypted, UTF_8);
        } catch (Exception e) {
            LogUtil.e("aesDecrypt failed: " + e);
            return null;
        }
    }
}
