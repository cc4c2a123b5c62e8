package com.ixriza.warwolf.recast;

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
