/*
 * Reads a user profile reply: the error code, success when it is zero, and a UserProfileModel
 * built from the whole reply object rather than a nested one.
 */
package net.renroria.mobile.canakokey.core.net.response;

import com.badlogic.gdx.Gdx;

import net.renroria.mobile.android.net.protocol.Response;
import net.renroria.mobile.canakokey.core.model.UserProfileModel;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileResponse extends Response{

	private UserProfileModel userProfileModel;
	private int errorCode;

	@Override
	public void deserialize(JSONObject data) {
		try{
			errorCode = data.getInt("error_code");
			success = errorCode ==  0;
			// The model is built even on a nonzero code; a JSONException from the builder sets
			// success false and leaves the model at its earlier value.
			userProfileModel = UserProfileModel.createFromJson(data);
		}catch(JSONException e){
			success = false;
			Gdx.app.log("CanakOkeyPlus", "Failed parse User Profile response.", e);
		}
	}

	@Override
	public int getType() {
		return 1100;
	}

	public UserProfileModel getUserProfileModel() {
		return userProfileModel;
	}

}
