/* Stand-in for the Facebook SDK's AccessToken: the token of the current Facebook login, kept in memory. */
package com.facebook;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {
    private static AccessToken currentAccessToken;

    private final String token;
    private final Set<String> permissions;

    public AccessToken(String token, Collection<String> permissions) {
        this.token = token;
        this.permissions = permissions == null ? new HashSet<String>() : new HashSet<>(permissions);
    }

    public String getToken() {
        return token;
    }

    /**
     * Returns the stored set itself, which callers can change; the SDK's AccessToken gives an
     * unmodifiable set.
     */
    public Set<String> getPermissions() {
        return permissions;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }
}
