/*
 * Checks DecryptUtil's AES helpers with a fixed key and IV: a round trip returns the original
 * text, including non-ASCII characters, and decrypting with a different key returns null instead
 * of throwing.
 */
package com.ixriza.sdk.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DecryptUtilTest {
    /**
     * Both strings are 16 ASCII characters, so each gives 16 bytes, which is an AES-128 key length
     * and the AES block size used for the IV.
     */
    private static final byte[] KEY = "0123456789abcdef".getBytes();
    private static final byte[] IV = "fedcba9876543210".getBytes();

    @Test
    public void aesRoundTripGivesBackTheText() {
        String original = "{\"token\":\"abc\",\"name\":\"لاعب\"}";
        String encrypted = DecryptUtil.aesEncrypt(original, KEY, IV);
        assertNotEquals(original, encrypted);
        assertEquals(original, DecryptUtil.aesDecrypt(encrypted, KEY, IV));
    }

    @Test
    public void aesDecryptWithAnotherKeyFails() {
        String encrypted = DecryptUtil.aesEncrypt("secret text", KEY, IV);
        assertNull(DecryptUtil.aesDecrypt(encrypted, "abcdef0123456789".getBytes(), IV));
    }
}
