/* Stand-in for Google Play services' GoogleSignInAccount: the signed-in Google account. */
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
    private final String id;
    private final String email;
    private final String serverAuthCode;

    GoogleSignInAccount(String id, String email, String serverAuthCode) {
        this.id = id;
        this.email = email;
        this.serverAuthCode = serverAuthCode;
    }

    /**
     * The id here is the answer's email or a random UUID, not a Google account id.
     */
    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }
}
