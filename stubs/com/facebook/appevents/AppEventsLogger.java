// Stand-in for the Facebook SDK's AppEventsLogger: no Facebook server here. It keeps the
// activated app id and logs each app event and purchase it is given.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {

    private static final String TAG = "AppEventsLogger";

    private static String applicationId;

    private AppEventsLogger() {
    }

    public static void activateApp(Application application, String appId) {
        applicationId = appId;
        Log.d(TAG, "activateApp " + appId);
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        if (applicationId == null) {
            Log.w(TAG, "app not activated, event " + eventName + " dropped");
            return;
        }
        Log.d(TAG, "logEvent " + eventName + (parameters == null ? "" : " " + toString(parameters)));
    }

    /**
     * A null amount or currency throws NullPointerException here, where the SDK logs a developer
     * error and drops the purchase.
     */
    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        Bundle parameters = new Bundle();
        parameters.putString("fb_currency", currency.getCurrencyCode());
        parameters.putString("_valueToSum", purchaseAmount.toPlainString());
        logEvent("fb_mobile_purchase", parameters);
    }

    private static String toString(Bundle bundle) {
        StringBuilder sb = new StringBuilder("{");
        for (String key : bundle.keySet()) {
            sb.append(sb.length() > 1 ? ", " : "").append(key).append('=').append(bundle.get(key));
        }
        return sb.append('}').toString();
    }
}
