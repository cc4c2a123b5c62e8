/*
 * Stand-in for ARouter's Postcard: a route path with the extras to hand to the target.
 */
package com.alibaba.android.arouter.facade;

import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;

public final class Postcard {
    private final String path;
    private final Bundle extras = new Bundle();

    public Postcard(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public Bundle getExtras() {
        return extras;
    }

    public Postcard withInt(String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    public Postcard withString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    /**
     * Returns the provider of a provider route, null for an activity route (which is started) and
     * for an unknown path.
     */
    public Object navigation() {
        return ARouter.getInstance().navigation(this);
    }
}
