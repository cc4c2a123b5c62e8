/*
 * Lists the supported languages, each pairing the code sent as the lang request parameter with a
 * Locale. getLanguageByIndex maps a number to a constant by its position in values().
 */
package com.ixriza.sdk.core;

import java.util.Locale;

/**
 * 游戏语言，索引即 Unity 传入的语言序号，顺序不可改变
 */
public enum IxriZaLanguage {
    ENGLISH("en", new Locale("en")),
    ARABIC("ar", new Locale("ar")),
    TURKISH("tr", new Locale("tr")),
    FRENCH("fr", new Locale("fr")),
    GERMAN("de", new Locale("de")),
    SPANISH("es", new Locale("es")),
    RUSSIAN("ru", new Locale("ru")),
    PORTUGUESE("pt", new Locale("pt")),
    ITALIAN("it", new Locale("it")),
    JAPANESE("ja", new Locale("ja")),
    KOREAN("ko", new Locale("ko")),
    /**
     * The Chinese entries use region-tagged codes, and their Locale constants carry the matching
     * regions, for example SIMPLIFIED_CHINESE is zh_CN.
     */
    CHINESE_SIMPLIFIED("zh-CN", Locale.SIMPLIFIED_CHINESE),
    CHINESE_TRADITIONAL("zh-TW", Locale.TRADITIONAL_CHINESE),
    /**
     * The Locale uses "in", the legacy code Java's Locale uses for Indonesian, while the request
     * code stays "id".
     */
    INDONESIAN("id", new Locale("in")),
    THAI("th", new Locale("th")),
    VIETNAMESE("vi", new Locale("vi"));

    private final String language;
    private final Locale locale;

    IxriZaLanguage(String language, Locale locale) {
        this.language = language;
        this.locale = locale;
    }

    /**
     * 语言代码，请求参数 lang 的值
     */
    public String getLanguage() {
        return language;
    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * @return 索引对应的语言，索引无效时返回 null
     */
    public static IxriZaLanguage getLanguageByIndex(int index) {
        IxriZaLanguage[] languages = values();
        // There are 16 constants, so 0 gives ENGLISH, 15 gives VIETNAMESE, and -1 or 16 give null.
        if (index < 0 || index >= languages.length) {
            return null;
        }
        return languages[index];
    }
}
