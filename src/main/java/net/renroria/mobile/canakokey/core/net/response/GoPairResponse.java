/*
 * Reads the user id from a pairing reply, or stores "0" when userId cannot be read; success is
 * never set.
 */
package net.renroria.mobile.canakokey.core.net.response;

import net.renroria.mobile.android.net.protocol.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class GoPairResponse extends Response {
    String userId;

    public GoPairResponse() {
    }

    @Override public void deserialize(JSONObject json) {
        try {
            this.userId = json.getString("userId");
        } catch (JSONException e) {
            this.userId = "0";
        }
    }

    @Override public int getType() {
        return 2013;
    }

    public String getUserId() {
        return userId;
    }
}
