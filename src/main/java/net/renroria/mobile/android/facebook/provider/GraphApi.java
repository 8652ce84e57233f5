package net.renroria.mobile.android.facebook.provider;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import org.json.JSONObject;

/**
 * Blocking Graph API reads for the data providers; run them off the UI thread.
 */
class GraphApi {

    /**
     * Throws the request's error when the Graph API answers one.
     */
    static JSONObject get(AccessToken accessToken, String graphPath, Bundle parameters) {
        GraphResponse response = new GraphRequest(accessToken, graphPath, parameters, HttpMethod.GET).executeAndWait();
        if (response.getError() != null) {
            throw response.getError().getException();
        }
        return response.getJSONObject();
    }

    static Bundle fields(String fields) {
        Bundle parameters = new Bundle();
        parameters.putString("fields", fields);
        return parameters;
    }
}
