/* Stand-in for Google Play services' auth.api.Auth: the entry to the sign-in API. */
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

public final class Auth {
    public static final GoogleSignInApi GoogleSignInApi = GoogleSignIn.SIGN_IN_API;

    private Auth() {
    }
}
