package com.ixriza.wolves.pay;

/**
 * Resource references class
 */
public final class R {
    /**
     * Disabled private constructor.
     */
    private R() {
    }
}
