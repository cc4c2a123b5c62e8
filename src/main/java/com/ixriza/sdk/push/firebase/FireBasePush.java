/*
 * Supplies a Firebase Cloud Messaging token to the BasePush framework through a lazily created
 * singleton. init stores the sender id, and fetchToken asks FirebaseInstanceId for a token scoped
 * to that sender with the FCM scope. Until init has run with a non-empty id, fetchToken returns an
 * empty string.
 */
package com.ixriza.sdk.push.firebase;

import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.ixriza.sdk.push.base.BasePush;

public class FireBasePush extends BasePush {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private volatile static FireBasePush mInstance;

    private String senderId;

    private FireBasePush() {
    }

    void init(String senderId) {
        this.senderId = senderId;
    }

    public static FireBasePush getInstance() {
        if (mInstance == null) {
            synchronized (FireBasePush.class) {
                if (mInstance == null) {
                    mInstance = new FireBasePush();
                }
            }
        }
        return mInstance;
    }

    @Override
    public boolean isAvailable() {
        return FirebaseChecker.isAvailable();
    }

    @Override
    protected String fetchToken() throws Exception {
        if (TextUtils.isEmpty(senderId)) {
            return "";
        }
        return FirebaseInstanceId.getInstance().getToken(senderId, "FCM");
    }
}
