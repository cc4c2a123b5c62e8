package com.ixriza.sdk.social;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.webkit.WebView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ixriza.sdk.core.IModuleService;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.config.SDKConfig;
import com.ixriza.sdk.core.config.SDKConfigManager;
import com.ixriza.sdk.core.serverconfig.ServerConfigManager;
import com.ixriza.sdk.share.base.ShareManager;
import com.ixriza.sdk.social.web.JsInterface;
import com.ixriza.sdk.social.web.SocialJsInterface;
import com.ixriza.sdk.social.web.SocialWebViewActivity;
import com.ixriza.sdk.unity.bridge.OneMTSDKUnityBridge;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.LinkedHashMap;
import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * Starts the SDK as the game does (core and social modules on the game activity, with the
 * stand-in server) and records what reaches Unity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class SocialTestBase {

    private static int requests;

    protected Application app;
    protected Activity game;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream stdout;

    @Before
    public void startSdk() throws Exception {
        app = RuntimeEnvironment.getApplication();
        stdout = System.out;
        System.setOut(new PrintStream(printed, true));
        StandInServer.start();
        IxriZaCore.setApplication(app);
        // a fresh process: new routes and providers, no share platforms resolved yet
        ARouter.init(app);
        ReflectionHelpers.setField(ShareManager.getInstance(), "mShareInterfaceMap", new LinkedHashMap<>());
        // FileProvider keeps the storage roots it first saw; each test has its own storage folders
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        OneMTSDKUnityBridge.activity = game;
        SDKConfig config = SDKConfigManager.init(app);
        for (SDKConfig.UrlHostConfig host : config.urlHosts) {
            // the shipped config names the default port; a build may run its server on another
            host.url = host.url.replace(":" + StandInServer.DEFAULT_PORT + "/", ":" + StandInServer.port() + "/");
        }
        for (String path : new String[]{"/omt_sdk_core/init", "/omt_sdk_social/init"}) {
            ((IModuleService) ARouter.getInstance().build(path).navigation()).initModule(game, config);
        }
        waitFor(() -> ServerConfigManager.getInstance().getServerConfig() != null);
    }

    @After
    public void restoreOutput() {
        System.setOut(stdout);
    }

    /** What Unity sends: {"method_class":…, "method_name":…[, "method_params":…]}. */
    protected static JSONObject bridge(String className, String method, String params) throws Exception {
        JSONObject json = new JSONObject().put("method_class", className).put("method_name", method);
        if (params != null) {
            json.put("method_params", new JSONObject(params));
        }
        return new JSONObject(new OneMTSDKUnityBridge().UnityNativeMethod(json.toString()));
    }

    /** The params of the last NativeCallback Unity got under id, or null. */
    protected JSONObject unity(int id) throws Exception {
        String[] lines = printed.toString("UTF-8").split("\n");
        for (int i = lines.length - 1; i >= 0; i--) {
            String prefix = "UnitySendMessage NativeCallbackManager NativeCallback ";
            if (lines[i].startsWith(prefix)) {
                JSONObject message = new JSONObject(lines[i].substring(prefix.length()));
                if (message.getInt("method_name") == id) {
                    return message.optJSONObject("method_params");
                }
            }
        }
        return null;
    }

    protected JSONObject waitForUnity(final int id) throws Exception {
        waitFor(() -> unity(id) != null);
        return unity(id);
    }

    /** Opens the SDK web page on url, as UrlRouter does. */
    protected Activity openPage(String url) {
        Intent intent = new Intent(app, SocialWebViewActivity.class).putExtra("Url", url);
        return Robolectric.buildActivity(SocialWebViewActivity.class, intent).setup().get();
    }

    /** Calls window.social.request(method, {"callbackId":…, "params":…}) as the page would. */
    protected String send(Activity page, String method, String params) {
        String id = String.valueOf(++requests);
        ((SocialJsInterface) web(page).getJavascriptInterface("social")).request(method,
                "{\"callbackId\":" + id + ",\"params\":" + params + "}");
        return id;
    }

    /** Sends the request and returns the rspData of the answer the page gets. */
    protected JSONObject js(Activity page, String method, String params) throws Exception {
        final ShadowWebView web = web(page);
        final String id = send(page, method, params);
        waitFor(() -> web.getLastEvaluatedJavascript() != null && web.getLastEvaluatedJavascript().contains("\"callbackId\":" + id + ","));
        String answer = web.getLastEvaluatedJavascript();
        String prefix = JsInterface.RESPONSE_JS_FUNCTION + "(";
        return new JSONObject(answer.substring(prefix.length(), answer.length() - 1)).getJSONObject("rspData");
    }

    private static ShadowWebView web(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.web_view));
    }

    /** Runs the main looper until the condition holds (background work posts to it). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
