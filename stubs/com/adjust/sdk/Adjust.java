// Stand-in for the Adjust SDK (com.adjust.sdk.Adjust): no Adjust server here. It keeps the
// config, starts a session on the first resume (handing out an adid to the session listener),
// hands an opened deeplink to the config's deeplink listener and logs the events it tracks.
package com.adjust.sdk;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.util.UUID;

public class Adjust {

    static final String TAG = "Adjust";

    private static AdjustConfig config;
    private static String adid;
    private static String referrer;
    private static boolean resumed;

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        Log.d(TAG, "onCreate " + adjustConfig.environment + " appToken " + adjustConfig.appToken);
    }

    public static void onResume() {
        if (config == null || resumed) {
            return;
        }
        resumed = true;
        if (adid == null) {
            // the first session: the attribution server would hand out the device's adid now
            adid = UUID.randomUUID().toString().replace("-", "");
            Log.d(TAG, "session tracked, adid " + adid + (referrer == null ? "" : " referrer " + referrer));
            if (config.sessionListener != null) {
                AdjustSessionSuccess success = new AdjustSessionSuccess();
                success.adid = adid;
                config.sessionListener.onFinishedSessionTrackingSucceeded(success);
            }
        }
    }

    public static void onPause() {
        resumed = false;
    }

    /**
     * Null until the first session has been tracked.
     */
    public static String getAdid() {
        return adid;
    }

    public static void trackEvent(AdjustEvent event) {
        if (config == null) {
            Log.e(TAG, "Adjust not initialised, event " + event.eventToken + " dropped");
            return;
        }
        Log.d(TAG, "trackEvent " + event);
    }

    public static void setPushToken(String token, Context context) {
        Log.d(TAG, "setPushToken " + token);
    }

    /**
     * A deeplink the app was opened with goes to the config's deeplink listener.
     */
    public static void appWillOpenUrl(Uri url, Context context) {
        Log.d(TAG, "appWillOpenUrl " + url);
        if (config != null && config.deeplinkListener != null) {
            config.deeplinkListener.launchReceivedDeeplink(url);
        }
    }

    static void setReferrer(String installReferrer) {
        referrer = installReferrer;
        Log.d(TAG, "install referrer " + installReferrer);
    }
}
