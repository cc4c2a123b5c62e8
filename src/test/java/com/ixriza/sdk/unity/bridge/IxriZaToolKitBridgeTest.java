/*
 * Tests the toolkit bridge without the social test base. setUp builds a bare Activity and stores
 * it in OneMTSDKUnityBridge.activity, and every call goes through UnityNativeMethod as a JSON
 * string, the same path Unity uses. Shadows for telephony, storage, build, package manager,
 * clipboard and notifications set up device state before a call and capture the intents it starts.
 * OneMTSDKBridgeTest reuses the static call helper.
 */
package com.ixriza.sdk.unity.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IxriZaToolKitBridgeTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The bridge reads this static field, so each test points it at a freshly built activity
        // before any call.
        OneMTSDKUnityBridge.activity = activity;
    }

    /** What Unity sends: {"method_class":"IxriZaToolKit","method_name":…[,"method_params":…]}. */
    static JSONObject call(String className, String method, String params) throws Exception {
        // method_params is added only when params is given, so null params leave the key out.
        JSONObject json = new JSONObject().put("method_class", className).put("method_name", method);
        if (params != null) {
            json.put("method_params", new JSONObject(params));
        }
        // Each call uses a new bridge instance, and the answer string is parsed so that tests can
        // read code and result.
        return new JSONObject(new OneMTSDKUnityBridge().UnityNativeMethod(json.toString()));
    }

    /**
     * Asserts code 1 and returns the result value, or null when the answer has none.
     */
    private static Object result(String method) throws Exception {
        JSONObject answer = call("IxriZaToolKit", method, null);
        assertEquals(1, answer.getInt("code"));
        return answer.opt("result");
    }

    @Test
    public void deviceAnswers() throws Exception {
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46001");
        // registerStats gives 100 blocks, 20 of them free and 10 available. The free size checked
        // below is 10 × 4096 = 40960, so it comes from the available count and Robolectric's
        // 4096-byte block size.
        ShadowStatFs.registerStats(activity.getExternalFilesDir(""), 100, 20, 10);

        assertEquals("android", result("u3d_getPlatform"));
        assertEquals(Build.VERSION.RELEASE, result("u3d_getOSVersion"));
        assertEquals(Build.MODEL, result("u3d_getDeviceModel"));
        assertEquals(Locale.getDefault().getLanguage(), result("u3d_getDeviceLanguage"));
        assertEquals(Locale.getDefault().getCountry(), result("u3d_getDeviceCountry"));
        // The carrier name answer is the SIM operator string set above, unchanged.
        assertEquals("46001", result("u3d_getCarrierName"));
        assertEquals(10L * 4096, ((Number) result("u3d_getDeviceFreeStorageSize")).longValue());
    }

    @Test
    public void emulatorCheckReadsBuildProperties() throws Exception {
        assertEquals(false, result("u3d_checkSimulateMachine"));
        // With the default build properties the check answers false; setting the hardware to
        // ranchu flips it to true.
        ShadowBuild.setHardware("ranchu");
        assertEquals(true, result("u3d_checkSimulateMachine"));
    }

    @Test
    public void crashlyticsParameterIsSetAndAMissingKeyIsOnlyLogged() throws Exception {
        assertEquals(1, call("IxriZaToolKit", "u3d_setCrashlyticsParameter", "{\"key\":\"uid\",\"value\":\"42\"}").getInt("code"));
        // Without a value the call still answers 1 but writes nothing, so only the first call's
        // line appears under the Crashlytics tag.
        assertEquals(1, call("IxriZaToolKit", "u3d_setCrashlyticsParameter", "{\"key\":\"uid\"}").getInt("code"));
        assertEquals(1, ShadowLog.getLogsForTag("Crashlytics").size());
        assertTrue(ShadowLog.getLogsForTag("Crashlytics").get(0).msg.endsWith("uid = 42"));
    }

    @Test
    public void storeClipboardAndNotificationScreens() throws Exception {
        // a browser but no Play Store app
        ResolveInfo browser = new ResolveInfo();
        // The resolve info makes a browser the only match for the store details URL.
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.browser";
        browser.activityInfo.name = "org.browser.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.ixriza.wolves.gos")), browser);

        result("u3d_gotoMarket");
        Intent market = shadowOf(activity).getNextStartedActivity();
        // gotoMarket builds the details URL from the running package name.
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(), market.getDataString());

        // openReview answers true and opens the same store details link.
        assertEquals(true, call("IxriZaToolKit", "u3d_openReview", "{}").get("result"));
        assertEquals("https://play.google.com/store/apps/details?id=com.ixriza.wolves.gos",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // The copied content becomes the first item of the primary clip.
        call("IxriZaToolKit", "u3d_copyToClipboard", "{\"content\":\"invite-123\"}");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        assertEquals(1, result("u3d_pushAuthorizationState"));
        // With notifications enabled the call answers 1; once they are disabled through the
        // shadow, the same call answers 2.
        shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        assertEquals(2, result("u3d_pushAuthorizationState"));

        // Opening push settings answers true and starts the app notification settings screen for
        // this package.
        assertEquals(true, result("u3d_openPushNotificationsSettings"));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(activity.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }
}
