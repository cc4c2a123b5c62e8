/*
 * Looks up a drawable's resource id by name in the app's own package, using
 * Resources.getIdentifier.
 */
package com.ixriza.sdk.component.util;

import android.content.Context;

/**
 * 图片资源工具
 */
public class ImageUtil {
    /**
     * @return 应用中该名称的 drawable 资源 id，不存在时为 0
     */
    public static int getDrawableResId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
