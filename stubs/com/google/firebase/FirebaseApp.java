// Stand-in for Firebase's FirebaseApp: the application the Firebase stand-ins whose getInstance()
// takes no context work in (the process's current application).
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    public static Context getApplicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application", e);
        }
    }
}
