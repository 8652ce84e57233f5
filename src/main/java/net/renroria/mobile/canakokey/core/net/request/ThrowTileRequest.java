/*
 * Serializes command 4008 with the tile number, the autoMove flag and the game id given to the
 * constructor.
 */
package net.renroria.mobile.canakokey.core.net.request;

import com.badlogic.gdx.Gdx;

import net.renroria.mobile.android.net.protocol.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class ThrowTileRequest extends Request {

    private int tile;
    private boolean autoMove;
    private long gameId;

    public ThrowTileRequest(int tile, boolean autoMove, long gameId) {
        this.tile = tile;
        this.autoMove = autoMove;
        this.gameId = gameId;
    }

    @Override
    public String serialize() {
        JSONObject json = new JSONObject();

        try {
            // On JSONException the error is logged and whatever was put before it is still
            // returned.
            json.put("command", 4008);
            json.put("tile", tile);
            // autoMove is sent as a JSON boolean, true or false.
            json.put("autoMove", autoMove);
            json.put("gameId", gameId);

        } catch (JSONException e) {
            Gdx.app.log("CanakOkeyPlus", "Failed to create ThrowTile request.", e);
        }
        return json.toString();
    }
}
