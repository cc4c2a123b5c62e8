package com.ixriza.sdk.component.preload;

import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;

/**
 * One preloaded page: answers the web view's request for that page from the cached file.
 */
public class SonicSession {

    private final String pageKey;
    private final File file;
    private final String mimeType;
    private final String encoding;

    SonicSession(String pageKey, File file, String mimeType, String encoding) {
        this.pageKey = pageKey;
        this.file = file;
        this.mimeType = mimeType;
        this.encoding = encoding;
    }

    /**
     * The cached page when url is that page (query aside), else null so the web view loads it.
     */
    public WebResourceResponse requestResource(String url) {
        if (!pageKey.equals(SonicEngine.pageKey(url)) || !file.isFile()) {
            return null;
        }
        try {
            return new WebResourceResponse(mimeType, encoding, new FileInputStream(file));
        } catch (Exception e) {
            return null;
        }
    }
}
