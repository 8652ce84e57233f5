/*
 * Sends command 1100 with the user id given at construction, as a quoted JSON string.
 */
package net.renroria.mobile.canakokey.core.net.request;

import com.badlogic.gdx.Gdx;

import net.renroria.mobile.android.net.protocol.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileRequest extends Request {

    private String userId;

    public UserProfileRequest(String userId) {
        this.userId = userId;
    }

    @Override
    public String serialize() {
        JSONObject json = new JSONObject();

        try {
            json.put("command", 1100);
            // Unlike the hand-built requests, JSONObject escapes and quotes the id; a null id
            // drops the key.
            json.put("userId", userId);
        } catch (JSONException e) {
            Gdx.app.log("CanakOkeyPlus", "Failed to create User Profile request.", e);
        }

        return json.toString();
    }
}
