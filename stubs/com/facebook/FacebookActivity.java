/*
 * Stand-in for the Facebook SDK's FacebookActivity, the screen of its login dialog. No Facebook
 * sign-in service exists here, so on its own it answers "cancelled"; a host (the launcher) answers
 * the login request in its place.
 */
package com.facebook;

import android.app.Activity;
import android.os.Bundle;

public class FacebookActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
