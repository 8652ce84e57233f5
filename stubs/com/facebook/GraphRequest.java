// Stand-in for the Facebook SDK: a Graph API request; there is no Graph API here, so each one answers a connection error.
package com.facebook;

import android.os.Bundle;

public class GraphRequest {
    private final String graphPath;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod) {
        this.graphPath = graphPath;
    }

    public final GraphResponse executeAndWait() {
        return new GraphResponse(null, new FacebookRequestError(
                new FacebookException("Graph API not reachable: " + graphPath)));
    }
}
