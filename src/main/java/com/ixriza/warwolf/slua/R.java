package com.ixriza.warwolf.slua;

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
