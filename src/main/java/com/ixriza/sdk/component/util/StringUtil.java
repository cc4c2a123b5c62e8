/*
 * Null-safe string checks: isEmpty treats null like "", and equals treats two nulls as equal.
 */
package com.ixriza.sdk.component.util;

/**
 * 字符串工具
 */
public class StringUtil {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
