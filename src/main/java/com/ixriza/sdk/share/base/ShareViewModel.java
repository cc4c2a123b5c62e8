/*
 * Mutable holder of the icon and name resource ids that a share platform shows; both stay 0, which
 * names no resource, until they are set.
 */
package com.ixriza.sdk.share.base;

/**
 * Icon and name resources of a share platform.
 */
public class ShareViewModel {

    private int iconResId;
    private int nameResId;

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public int getNameResId() {
        return nameResId;
    }

    public void setNameResId(int nameResId) {
        this.nameResId = nameResId;
    }
}
