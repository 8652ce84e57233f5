/*
 * Reads an indicator show reply: the error code, success derived from it, and the user id.
 */
package net.renroria.mobile.canakokey.core.net.response;

import com.badlogic.gdx.Gdx;

import net.renroria.mobile.android.net.protocol.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowIndicatorResponse extends Response {
	
	private int errorCode;
	private String userId;

	@Override
	public void deserialize(JSONObject data) {
		try {
			errorCode = data.getInt("error_code");
			success = errorCode ==  0;
			// userId is read only on success, so a nonzero code leaves it null, and a missing
			// userId on success sets success false.
			if(success){
				userId = data.getString("userId");
			}
		} catch (JSONException e) {
			success = false;
			Gdx.app.log("CanakOkeyPlus", "Failed parse Gosterge Show response.", e);
		}
	}

	@Override
	public int getType() {
		return 2014;
	}

	public String getUserId() {
		return userId;
	}
	
}
