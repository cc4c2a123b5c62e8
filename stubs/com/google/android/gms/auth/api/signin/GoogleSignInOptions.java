/* Stand-in for Google Play services' GoogleSignInOptions: what a sign-in asks for. */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN =
            new GoogleSignInOptions(null, new ArrayList<>(Arrays.asList(new Scope("https://www.googleapis.com/auth/games_lite"))));

    private final String serverClientId;
    private final List<Scope> scopes;

    private GoogleSignInOptions(String serverClientId, List<Scope> scopes) {
        this.serverClientId = serverClientId;
        this.scopes = scopes;
    }

    public String getServerClientId() {
        return serverClientId;
    }

    public List<Scope> getScopes() {
        return scopes;
    }

    public static final class Builder {
        private String serverClientId;
        /**
         * Repeated scopes are kept here; the real builder stores scopes in a set.
         */
        private final List<Scope> scopes = new ArrayList<>();

        public Builder(GoogleSignInOptions options) {
            serverClientId = options.serverClientId;
            scopes.addAll(options.scopes);
        }

        public Builder requestProfile() {
            scopes.add(new Scope("profile"));
            return this;
        }

        /**
         * Accepts any id; the real builder rejects an empty one or a different second one.
         */
        public Builder requestServerAuthCode(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder requestScopes(Scope scope, Scope... more) {
            scopes.add(scope);
            scopes.addAll(Arrays.asList(more));
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(serverClientId, scopes);
        }
    }
}
