/*
 * Stand-in for the Facebook SDK's GraphRequest. There is no Graph API here: a DELETE of
 * "/me/permissions" revokes the token held in AccessToken; every other request fails. The callback
 * runs on the main thread, as the SDK's does.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response;
                if (accessToken == null) {
                    response = new GraphResponse(GraphRequest.this, new FacebookException("no access token"));
                } else if (httpMethod == HttpMethod.DELETE && graphPath != null && graphPath.startsWith("/me/permissions")) {
                    accessToken.getPermissions().clear();
                    response = new GraphResponse(GraphRequest.this, null);
                } else {
                    response = new GraphResponse(GraphRequest.this, new FacebookException("graph request not available: " + graphPath));
                }
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }
}
