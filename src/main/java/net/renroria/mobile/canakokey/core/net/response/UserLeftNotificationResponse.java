/*
 * Reads a player-left notice: the error code and success, the departing player's model, and an
 * optional owner with a uid and a name.
 */
package net.renroria.mobile.canakokey.core.net.response;

import com.badlogic.gdx.Gdx;

import net.renroria.mobile.android.net.protocol.Response;
import net.renroria.mobile.canakokey.core.model.PlayerModel;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLeftNotificationResponse extends Response{

	private PlayerModel player;
	private int errorCode;
	private String ownerUserId;
	private String ownerName;

	@Override
	public void deserialize(JSONObject data) {
		try {
			errorCode = data.getInt("error_code");
			success = errorCode ==  0;
			player = PlayerModel.buildPlayer(data.getJSONObject("player"));
			// owner is skipped when absent or JSON null, leaving both owner fields null. If owner
			// has a uid but no name, ownerUserId is set and the catch sets success false.
			if(!data.isNull("owner")){
				ownerUserId = data.getJSONObject("owner").getString("uid");
				ownerName = data.getJSONObject("owner").getString("name");
			}
		} catch (JSONException e) {
			success = false;
			Gdx.app.log("CanakOkeyPlus", "Failed parse user left notification response.", e);
		}
	}

	@Override
	public int getType() {
		return 2008;
	}

	public PlayerModel getPlayer() {
		return player;
	}

	public String getOwnerUserId() {
		return ownerUserId;
	}

	public String getOwnerName() {
		return ownerName;
	}

	/**
	 * True only when both owner fields were read, so a partly read owner, such as a uid without a
	 * name, gives false.
	 */
	public boolean hasOwner() {
		return ownerName != null && ownerUserId != null;
	}
}
