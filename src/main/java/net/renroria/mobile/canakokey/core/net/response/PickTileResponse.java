/*
 * Reads the reply to a tile pick: the error code and success first, then the optional user id,
 * tile, stack count, autoPlay flag and game id, each read only when present.
 */
package net.renroria.mobile.canakokey.core.net.response;

import com.badlogic.gdx.Gdx;

import net.renroria.mobile.android.net.protocol.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PickTileResponse extends Response {

    private int errorCode;
    private int stackCount;
    /**
     * Starts at -1 so callers can tell that no tile was sent; it stays -1 when tile is absent or
     * JSON null, since isNull covers both cases.
     */
    private int tileId = -1;
    private String userId;
    private boolean autoPlay;
    private long gameId;

    @Override
    public void deserialize(JSONObject data) {
        try {
            errorCode = data.getInt("error_code");
            // Success is fixed before the optional keys are read, but a present optional value of
            // the wrong type still reaches the catch and turns it false.
            success = errorCode ==  0;
            if(data.has("uid")){
                userId = data.getString("uid");
            }
            if(!data.isNull("tile")) {
                tileId = data.getJSONObject("tile").getInt("tileId");
            }
            if(data.has("stackCount")){
            	stackCount = data.getInt("stackCount");
            }
            if(data.has("autoPlay")){
            	autoPlay = data.getBoolean("autoPlay");
            }
            if(data.has("gameId")){
            	gameId = data.getLong("gameId");
            }
        } catch (JSONException e) {
            success = false;
            Gdx.app.log("CanakOkeyPlus", "Failed parse Pick Tile response.", e);
        }
    }

    @Override
    public int getType() {
        return 4002;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getUserId() {
        return userId;
    }

    public int getTileId() {
        return tileId;
    }

    public int getStackCount() {
        return stackCount;
    }

	public boolean isAutoPlay() {
		return autoPlay;
	}
}
