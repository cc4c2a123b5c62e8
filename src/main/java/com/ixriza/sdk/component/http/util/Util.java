/*
 * Provides one null check that throws NullPointerException with the given message and otherwise
 * returns its argument, so it can be used inline.
 */
package com.ixriza.sdk.component.http.util;

public class Util {

    public static <T> T checkNotNull(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }
}
