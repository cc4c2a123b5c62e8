/*
 * Switches the locale of a context's resources to the game language.
 */
package com.ixriza.sdk.core.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.ixriza.sdk.core.IxriZaLanguage;

/**
 * 界面语言工具
 */
public class LanguageUtil {
    /**
     * 将上下文的资源语言切换为游戏语言，语言为 null 时不变
     */
    public static void updateLanguage(Context context, IxriZaLanguage language) {
        if (context == null || language == null) {
            return;
        }
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(language.getLocale());
        // Changes only the Resources of the context passed in; text already set on views is not
        // redone, and later resource lookups use the new locale.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
