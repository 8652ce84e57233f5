// Stand-in for the Facebook SDK: a Graph API request, sent to graph.facebook.com as the SDK sends it (over plain
// HTTP here, where the hosts file points that name at the stand-in backend); a failure or an "error" answer is the
// response's error.
package com.facebook;

import android.net.Uri;
import android.os.Bundle;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class GraphRequest {
    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
    }

    public final GraphResponse executeAndWait() {
        Uri.Builder uri = Uri.parse("http://graph.facebook.com/" + FacebookSdk.getGraphApiVersion() + "/" + graphPath).buildUpon();
        for (String key : parameters.keySet()) {
            uri.appendQueryParameter(key, String.valueOf(parameters.get(key)));
        }
        uri.appendQueryParameter("access_token", accessToken.getToken());
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.build().toString()).openConnection();
            connection.setRequestMethod(httpMethod.name());
            boolean ok = connection.getResponseCode() == 200;
            try (InputStream in = ok ? connection.getInputStream() : connection.getErrorStream()) {
                JSONObject json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                if (ok && !json.has("error")) {
                    return new GraphResponse(json, null);
                }
                return new GraphResponse(null, new FacebookRequestError(new FacebookException(
                        json.optJSONObject("error") != null ? json.getJSONObject("error").optString("message") : "HTTP " + connection.getResponseCode())));
            }
        } catch (Exception e) {
            return new GraphResponse(null, new FacebookRequestError(new FacebookException(e)));
        }
    }
}
