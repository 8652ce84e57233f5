/*
 * Reads the user id of a removed friend from the reply and exposes it through getUserId.
 */
package net.renroria.mobile.canakokey.core.net.response;

import net.renroria.mobile.android.net.protocol.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoveFriendResponse extends Response {
	String userId;
	@Override
	public void deserialize(JSONObject json) {
		try {
            userId = json.getString("userId");
        } catch (JSONException e) {
            // When userId is absent, the field becomes the string "0" instead of staying null.
            userId = "0";
        }
	}

	@Override
	public int getType() {
		return 3007;
	}

	public String getUserId() {
		return userId;
	}

}
