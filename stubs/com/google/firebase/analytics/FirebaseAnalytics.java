// Stand-in for Firebase Analytics: no Google Analytics server here. It checks each event name as
// Analytics does and logs the events it accepts.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Names are 1 to 40 letters, digits and underscores, starting with a letter, and may not use
     * the reserved prefixes; other names are refused.
     */
    public void logEvent(String name, Bundle params) {
        if (name == null || !name.matches("[A-Za-z][A-Za-z0-9_]{0,39}")
                || name.startsWith("firebase_") || name.startsWith("google_") || name.startsWith("ga_")) {
            Log.e(TAG, "invalid event name " + name + ", event dropped");
            return;
        }
        StringBuilder sb = new StringBuilder("logEvent ").append(name);
        if (params != null && !params.isEmpty()) {
            sb.append(" {");
            for (String key : params.keySet()) {
                sb.append(sb.charAt(sb.length() - 1) == '{' ? "" : ", ").append(key).append('=').append(params.get(key));
            }
            sb.append('}');
        }
        Log.d(TAG, sb.toString());
    }
}
