package com.ixriza.sdk.social.web;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

/**
 * A native object that a SocialWebViewActivity page talks to.
 */
public interface IJsInterface {

    void bind(Activity activity, WebView webView);

    void unbind();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
