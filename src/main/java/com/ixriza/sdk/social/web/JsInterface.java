package com.ixriza.sdk.social.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.webkit.WebView;

/**
 * Puts itself into the page as window.&lt;getJsInterfaceName()&gt; and answers the page by calling
 * its global function RESPONSE_JS_FUNCTION with the answer object.
 */
public abstract class JsInterface implements IJsInterface {

    public static final String RESPONSE_JS_FUNCTION = "onIxriZaNativeResponse";

    protected Activity mActivity;
    protected WebView mWebView;

    public abstract String getJsInterfaceName();

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    @Override
    public void bind(Activity activity, WebView webView) {
        mActivity = activity;
        mWebView = webView;
        webView.addJavascriptInterface(this, getJsInterfaceName());
    }

    @Override
    public void unbind() {
        if (mWebView != null) {
            mWebView.removeJavascriptInterface(getJsInterfaceName());
        }
        mActivity = null;
        mWebView = null;
    }

    public boolean hasBind() {
        return mActivity != null && mWebView != null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Runs function(data) in the page; data is a JSON text. Call on the main thread.
     */
    protected void runJs(String function, String data) {
        WebView webView = mWebView;
        if (webView == null) {
            return;
        }
        String script = function + "(" + data + ")";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(script, null);
        } else {
            webView.loadUrl("javascript:" + script);
        }
    }
}
