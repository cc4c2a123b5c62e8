package com.ixriza.wolves.bridge;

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
