/*
 * Hosts a WebView that loads the URL passed in the launching Intent and shows a loading or error
 * panel until the page finishes. After a successful load it runs a script that gathers every
 * element carrying an ixriza-sdk-field attribute into a JSON object. That result comes back
 * through the evaluateJavascript callback on KitKat and later, or through a JavaScript bridge
 * object on older versions. Both paths, plus a fallback timer, end in handleFinalLoadSuccessView,
 * which decides whether the header bar is shown. Requests using a custom image scheme are served
 * from local files, and other requests may be served by a preload session.
 */
package com.ixriza.sdk.social.web;

import android.annotation.SuppressLint;
import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.JsonReader;
import android.util.JsonToken;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.preload.SonicEngine;
import com.ixriza.sdk.component.preload.SonicSession;
import com.ixriza.sdk.component.util.BitmapUtil;
import com.ixriza.sdk.component.util.StringUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.serverconfig.ServerConfig;
import com.ixriza.sdk.core.serverconfig.ServerConfigManager;
import com.ixriza.sdk.core.util.GsonUtil;
import com.ixriza.sdk.core.util.LanguageUtil;
import com.ixriza.sdk.core.widget.activity.BaseActivity;
import com.ixriza.sdk.social.R;
import com.ixriza.sdk.social.media.SoftKeyboardResizer;
import com.ixriza.sdk.social.gamesupport.lottery.LotteryJsInterface;
import com.ixriza.sdk.social.web.model.OmtHtmlHeaderMetaModel;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SocialWebViewActivity extends BaseActivity implements View.OnClickListener {

    public static final String KEY_URL = "Url";
    /**
     * Boolean extra; when true, getJsInterface returns a LotteryJsInterface instead of a
     * SocialJsInterface.
     */
    public static final String KEY_IS_LOTTERY = "IsLotterry";

    public static int GAME_ACTION_RESULT_CODE = 22;
    public static int LOTTERY_REQUEST_CODE = 11;

    protected String mUrl;
    private boolean mIsLottery = false;

    protected IJsInterface mJsInterface;

    private TextView mWebViewHeaderTitle;
    private ImageView mLoadErrorImg;
    private TextView mLoadStatusText;
    /**
     * Set by onReceivedError or by a page title containing "available" or "error", and read by
     * doOnPageFinished to choose between the error view and the success view.
     */
    private boolean mErrorLoad = false;

    private ViewGroup mLoadStatusContainer;
    private ProgressBar mLoadProgressBar;
    private ViewGroup mWebViewContainer;
    private ViewGroup mWebViewHeaderContainer;
    private SocialWebView mWebView;


    /**
     * Becomes true on the first call to handleFinalLoadSuccessView, so the fallback timer forces
     * the final view only when no meta result has arrived.
     */
    private boolean mMetaJsParseFinished = false;
    /** 定时机制 -- 避免网页解析js错误后一直不回调的体验问题 */
    private static int META_JS_PARSE_WATCHER_INTERVAL_TIME = 3000;

    @Override
    public void onClick(View v) {
        // Load-status back and header close finish the activity outright, while header back goes
        // through onBackPressed so it steps back through WebView history first.
        if (v.getId() == R.id.load_status_back_btn) {
            finish();
        }
        if (v.getId() == R.id.header_back_btn) {
            onBackPressed();
        }
        if (v.getId() == R.id.header_close_btn) {
            finish();
        }
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        // Called before setContentView, so the layout is inflated after the language has been
        // updated.
        LanguageUtil.updateLanguage(this, IxriZaCore.getGameLanguage());

        setContentView(R.layout.ixriza_social_webview_activity);

        Intent intent = getIntent();
        mUrl = intent.getStringExtra(KEY_URL);
        mIsLottery = intent.getBooleanExtra(KEY_IS_LOTTERY, false);

        SoftKeyboardResizer.attach(this);

        mLoadStatusContainer = findViewById(R.id.webview_load_status_container);
        mLoadProgressBar = findViewById(R.id.load_progress_bar);
        mLoadErrorImg = findViewById(R.id.load_error_img);
        mLoadStatusText = findViewById(R.id.load_status_text);

        findViewById(R.id.load_status_back_btn).setOnClickListener(this);

        ((TextView) findViewById(R.id.load_status_back_text)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        mWebViewContainer = findViewById(R.id.webview_container);
        // Stays invisible until handleFinalLoadSuccessView runs; the error path never reveals it,
        // so a failed load leaves only the status panel.
        mWebViewContainer.setVisibility(View.INVISIBLE);

        mWebViewHeaderContainer = findViewById(R.id.webview_header_container);

        findViewById(R.id.header_back_btn).setOnClickListener(this);
        mWebViewHeaderTitle = findViewById(R.id.header_title);
        findViewById(R.id.header_close_btn).setOnClickListener(this);

        mWebView = findViewById(R.id.web_view);
        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.setWebViewClient(mWebViewClient);

        // The interface depends on mIsLottery, so the extras must be read before this call;
        // getJsInterface is protected, so a subclass may return another interface or null.
        mJsInterface = getJsInterface();
        if (mJsInterface != null) {
            mJsInterface.bind(SocialWebViewActivity.this, mWebView);
        }

        // evaluateJavascript does not exist below KitKat, so this bridge receives the meta JSON
        // sent by the javascript: URL in loadSuccessView.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            mWebView.addJavascriptInterface(new OmtHtmlHeaderMetaJsInterface(), OmtHtmlHeaderMetaJsInterface.JS_INTERFACE_NAME);
        }

        WebSettings settings = mWebView.getSettings();
        ServerConfig serverConfig = ServerConfigManager.getInstance().getServerConfig();
        // A null server config counts as caching disabled, so pages load without cache unless a
        // config exists and enables H5 caching.
        if (serverConfig == null || !serverConfig.isH5LoadCache()) {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        mErrorLoad = false;
        // Any failure while getting a preload session is swallowed, leaving the session null so
        // doShouldInterceptRequest lets the WebView fetch non-image requests itself.
        try {
            sonicSession = SonicEngine.getInstance().getSession(mUrl);
        }catch (Exception e){
            sonicSession = null;
        }
        mWebView.loadUrl(mUrl);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mJsInterface != null) {
            mJsInterface.unbind();
        }

        // Clients are cleared and the view is detached before destroy, so page callbacks no longer
        // call into this activity once it is gone.
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.removeJavascriptInterface(OmtHtmlHeaderMetaJsInterface.JS_INTERFACE_NAME);
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // Back navigates WebView history first, and the activity closes only when no history
        // remains.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the bound JS interface; any exception it throws is logged and
        // not propagated.
        if (mJsInterface != null) {
            try {
                mJsInterface.onActivityResult(requestCode, resultCode, data);
            }catch (Exception e) {
                IxriZaLogger.logError(e);
            }
        }
    }

    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (StringUtil.isEmpty(title)) {
                return;
            }

            // A title containing these words is treated as an error page and does not replace the
            // header text; for example, "Webpage not available" marks the load as failed.
            if (title.contains("available") || title.contains("error")) { // load error page
                mErrorLoad = true;
            } else {
                setTitle(title);
            }
        }

    };

    /**
     * Both setTitle overrides write to the in-page header TextView without calling super, so the
     * window title is not set.
     */
    @Override
    public void setTitle(CharSequence title) {
        mWebViewHeaderTitle.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        mWebViewHeaderTitle.setText(titleId);
    }

    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            doOnPageFinished();
        }

        // Every navigation is loaded in this same WebView and reported as handled.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //重要 防止重定向
            view.loadUrl(url);
            return true;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return doShouldInterceptRequest(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Only records the failure; the error panel appears later, when onPageFinished calls
            // doOnPageFinished.
            super.onReceivedError(view, errorCode, description, failingUrl);
            mErrorLoad = true;
        }

    };

    /**
     * Runs on every onPageFinished, and the choice depends only on the current value of
     * mErrorLoad.
     */
    protected void doOnPageFinished() {
        if (mErrorLoad) {
            loadErrorView();
        } else {
            loadSuccessView();
        }
    }

    /**
     * Keeps the status panel visible but replaces the spinner with the error image and message,
     * while the page container stays invisible.
     */
    private void loadErrorView() {
        mLoadProgressBar.setVisibility(View.GONE);
        mLoadErrorImg.setVisibility(View.VISIBLE);
        mLoadStatusText.setText(R.string.sdk_web_page_load_error_info);
    }

    private void loadSuccessView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The script returns a JSON string, and evaluateJavascript encodes it again as a JSON
            // literal; for example, a field "x" with no value produces {"x":""}, which arrives as
            // the quoted string "{\"x\":\"\"}".
            mWebView.evaluateJavascript("(function () { \n" +
                    "    var data = {}; \n" +
                    "    var $sdkMetas = document.querySelectorAll('[ixriza-sdk-field]'); \n" +
                    "    for (var i = 0; i  < $sdkMetas.length; i++) { \n" +
                    "        data[$sdkMetas[i].getAttribute('ixriza-sdk-field')] = $sdkMetas[i].getAttribute('ixriza-sdk-value') || ''; \n" +
                    "    }; \n" +
                    "    return JSON.stringify(data); \n" +
                    "})();", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    String jsonStr = "";
                    // A lenient reader unwraps one level of string quoting; if the top token is
                    // not a string, jsonStr stays empty.
                    JsonReader jsonReader = new JsonReader(new StringReader(value));
                    jsonReader.setLenient(true);
                    try {
                        if (jsonReader.peek() != JsonToken.NULL &&
                                jsonReader.peek() == JsonToken.STRING) {
                            jsonStr = jsonReader.nextString();
                        }
                    } catch (IOException e) {
                        // Parse failures are logged together with the raw value returned by the
                        // script.
                        Map<String, String> extraParams = new HashMap<>();
                        extraParams.put("parse ixriza html header meta info: ", value);
                        IxriZaLogger.logError(e, extraParams);
                    } finally {
                        try {
                            jsonReader.close();
                        } catch (IOException e) {
                            /* eat it */
                        }

                        // Placed in finally, so each callback reaches handleFinalLoadSuccessView
                        // even when parsing failed, in which case it passes an empty string.
                        handleFinalLoadSuccessView(jsonStr);
                    }
                }
            });
        } else {
            // Older-version path: the script result is passed straight to the bridge method
            // registered under ixriza_html_header_meta.
            mWebView.loadUrl("javascript:window.ixriza_html_header_meta.parseHtmlHeaderMetaData(" +
                   "(function () { \n" +
                    "    var data = {}; \n" +
                    "    var $sdkMetas = document.querySelectorAll('[ixriza-sdk-field]'); \n" +
                    "    for (var i = 0; i  < $sdkMetas.length; i++) { \n" +
                    "        data[$sdkMetas[i].getAttribute('ixriza-sdk-field')] = $sdkMetas[i].getAttribute('ixriza-sdk-value') || ''; \n" +
                    "    }; \n" +
                    "    return JSON.stringify(data); \n" +
                    "})() \n" +
                    ");");
        }

        /**
         * 定时机制 -- 避免网页解析js错误后一直不回调的体验问题
         */
        Observable.timer(META_JS_PARSE_WATCHER_INTERVAL_TIME, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long along) throws Exception {
                        // Runs on the main thread after META_JS_PARSE_WATCHER_INTERVAL_TIME (3000
                        // ms) and is disposed on ON_DESTROY. If the timer fires first, a later
                        // script result still calls handleFinalLoadSuccessView again and can
                        // change the header visibility.
                        if (!mMetaJsParseFinished) {
                            handleFinalLoadSuccessView(null);
                        }
                    }
                });
    }

    /**
     * Whatever arrives first (the callback, the bridge or the timer with null) reveals the page
     * and hides the status panel. The header visibility changes only when GsonUtil yields a model;
     * otherwise the header keeps its current state.
     */
    private void handleFinalLoadSuccessView(String metaValue) {
        mMetaJsParseFinished = true;
        OmtHtmlHeaderMetaModel metaModel = GsonUtil.fromJsonStr(metaValue, OmtHtmlHeaderMetaModel.class);
        if (metaModel != null) {
            if (metaModel.isWithHeader()) {
                mWebViewHeaderContainer.setVisibility(View.VISIBLE);
            } else {
                mWebViewHeaderContainer.setVisibility(View.GONE);
            }
        }
        mWebViewContainer.setVisibility(View.VISIBLE);
        mLoadStatusContainer.setVisibility(View.GONE);
    }

    protected WebResourceResponse doShouldInterceptRequest(WebView view, String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith(WebConstants.WEB_IMAGE_PROTOCOL)) {
            String path = url.substring(WebConstants.WEB_IMAGE_PROTOCOL.length()).trim();
            try {
                byte[] data = BitmapUtil.getBytes(SocialWebViewActivity.this, path,
                        WebConstants.DEFAULT_UPLOAD_SIZE, WebConstants.DEFAULT_UPLOAD_SIZE);
                ByteArrayInputStream bis = new ByteArrayInputStream(data);
                return new WebResourceResponse(WebConstants.IMAGE_MIME_TYPE, WebConstants.ENCODING_UTF_8, bis);
            } catch (Exception e) {
                IxriZaLogger.logError(e);
                return null;
            }
        }
        // Other requests go to the preload session when one exists; returning null makes the
        // WebView load them normally.
        if(sonicSession != null) {
            return sonicSession.requestResource(url);
        }else{
            return null;
        }
    }

    /**
     * Must run after mIsLottery has been read from the Intent; a subclass may override it to
     * supply a different interface.
     */
    protected IJsInterface getJsInterface() {
        if (mIsLottery) {
            return new LotteryJsInterface();
        } else {
            return new SocialJsInterface();
        }
    }

    /**
     * Registered only below KitKat. WebView calls JavascriptInterface methods on a background
     * thread, so the result is posted to the UI thread before any view is touched.
     */
    private class OmtHtmlHeaderMetaJsInterface {

        /**
         * Shared by addJavascriptInterface, the javascript: URL in loadSuccessView and
         * removeJavascriptInterface in onDestroy, so all three must stay in sync.
         */
        public static final String JS_INTERFACE_NAME = "ixriza_html_header_meta";

        public OmtHtmlHeaderMetaJsInterface() {

        }

        @JavascriptInterface
        public void parseHtmlHeaderMetaData(final String metaValue) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleFinalLoadSuccessView(metaValue);
                }
            });
        }

    }

    /**
     * Null when no session could be obtained; read only in doShouldInterceptRequest.
     */
    private SonicSession sonicSession;

}
