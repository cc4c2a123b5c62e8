/*
 * Stand-in for Google Play services' GoogleSignIn. Google accounts are not reached: the answer to
 * the sign-in intent decides the result. No data is a cancel (status 12501); a "statusCode" extra
 * is that failure; any other answer signs in the account named by its "email" extra, with a new
 * server auth code when the options asked for one. The account is kept in memory until sign-out.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Status;

import java.util.UUID;

public final class GoogleSignIn {
    static final int SIGN_IN_CANCELLED = 12501;

    static GoogleSignInOptions pendingOptions;
    static GoogleSignInAccount lastSignedInAccount;

    public static final GoogleSignInApi SIGN_IN_API = new GoogleSignInApi() {
        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null) {
                return new GoogleSignInResult(new Status(SIGN_IN_CANCELLED, null), null);
            }
            if (data.hasExtra("statusCode")) {
                return new GoogleSignInResult(new Status(data.getIntExtra("statusCode", 8), data.getStringExtra("statusMessage")), null);
            }
            String email = data.getStringExtra("email");
            String authCode = pendingOptions != null && pendingOptions.getServerClientId() != null
                    ? UUID.randomUUID().toString() : null;
            GoogleSignInAccount account = new GoogleSignInAccount(
                    email == null ? UUID.randomUUID().toString() : email, email, authCode);
            lastSignedInAccount = account;
            return new GoogleSignInResult(new Status(Status.SUCCESS, null), account);
        }
    };

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }
}
