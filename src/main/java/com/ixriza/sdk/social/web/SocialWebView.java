package com.ixriza.sdk.social.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The web view of the social pages: JavaScript and DOM storage on, so the bridge and the header
 * meta script run.
 */
public class SocialWebView extends WebView {

    public SocialWebView(Context context) {
        super(context);
        init();
    }

    public SocialWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
