/*
 * Reads a tile throw reply into the error code, the thrown tile id, the auto-move flag, the next
 * user and the game id.
 */
package net.renroria.mobile.canakokey.core.net.response;

import com.badlogic.gdx.Gdx;

import net.renroria.mobile.android.net.protocol.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ThrowTileResponse extends Response{

	private int errorCode;
	private boolean isAutoMove;
	private String nextUser;
	private int tileId;
	private long gameId;

	@Override
	public void deserialize(JSONObject data) {
		try{
			errorCode = data.getInt("error_code");
			// Success comes from the code alone, yet all four following keys are required even on
			// an error; any missing one flips success to false in the catch.
			success = errorCode == 0;
			tileId = data.getJSONObject("tile").getInt("tileId");
			isAutoMove = data.getBoolean("isAutoMove");
			nextUser = data.getString("nextUser");
			gameId = data.getLong("gameId");
		}catch(JSONException e){
			success = false;
			Gdx.app.log("CanakOkeyPlus", "Failed parse Throw Tile response.", e);
		}
	}

	@Override
	public int getType() {
		return 4008;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public boolean isAutoMove() {
		return isAutoMove;
	}

	public String getNextUser() {
		return nextUser;
	}

	public int getTileId() {
		return tileId;
	}

}
