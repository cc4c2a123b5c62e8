package com.ixriza.sdk.push.firebase;

/**
 * Whether Firebase Cloud Messaging can be used: its instance-id library is in the app.
 */
public class FirebaseChecker {

    public static boolean isAvailable() {
        try {
            Class.forName("com.google.firebase.iid.FirebaseInstanceId");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
