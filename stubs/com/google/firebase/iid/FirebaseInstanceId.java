// Stand-in for Firebase Instance ID: no FCM server here. It makes this app instance's token for a
// sender and scope once, keeps it in the app's preferences, and hands the same token out again.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /**
     * Blocking, as the real call; must not run on the main thread.
     */
    public String getToken(String senderId, String scope) throws IOException {
        if (senderId == null || senderId.isEmpty()) {
            throw new IOException("INVALID_PARAMETERS");
        }
        Context context = FirebaseApp.getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
        synchronized (this) {
            String id = prefs.getString("|S||P|", null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "").substring(0, 11);
                prefs.edit().putString("|S||P|", id).apply();
            }
            String key = "|T|" + senderId + "|" + scope;
            String token = prefs.getString(key, null);
            if (token == null) {
                token = id + ":APA91b" + UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(key, token).apply();
            }
            return token;
        }
    }
}
