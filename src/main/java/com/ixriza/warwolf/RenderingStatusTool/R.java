package com.ixriza.warwolf.RenderingStatusTool;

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
