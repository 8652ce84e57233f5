/*
 * Reads a user info change reply: success from error_code, and a PlayerModel built from the user
 * object.
 */
package net.renroria.mobile.canakokey.core.net.response;

import com.badlogic.gdx.Gdx;

import net.renroria.mobile.android.net.protocol.Response;
import net.renroria.mobile.canakokey.core.model.PlayerModel;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoChangeResponse extends Response {

	private PlayerModel playerModel;

	@Override
	public void deserialize(JSONObject jsonObject) {
		try{
			success = jsonObject.getInt("error_code") ==  0;
			// The player is built even when the code is nonzero, so an error reply may still carry
			// a model; a missing user object sets success false.
			playerModel = PlayerModel.buildPlayer(jsonObject.getJSONObject("user"));

		}catch(JSONException e){
			success = false;
			Gdx.app.log("CanakOkeyPlus", "Failed to parse UserInfoChangeResponse response." + jsonObject, e);
		}
	}

	@Override
	public int getType() {
		return 1020;
	}

	public PlayerModel getPlayerModel() {
		return playerModel;
	}
}
