/*
 * Serializes command 4002 with the "from" value and game id given to the constructor; both are
 * primitives held unchanged until serialize runs.
 */
package net.renroria.mobile.canakokey.core.net.request;

import com.badlogic.gdx.Gdx;

import net.renroria.mobile.android.net.protocol.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class PickTileRequest extends Request {

    private int from;
    private long gameId;

    public PickTileRequest(int from, long gameId) {
        this.from = from;
        this.gameId = gameId;
    }

    @Override
    public String serialize() {

        JSONObject json = new JSONObject();

        try {
            // If building the JSON fails, the error is logged under the "CanakOkeyPlus" tag and
            // the partial object is returned.
            json.put("command", 4002);
            json.put("from", from);
            json.put("gameId", gameId);
        } catch (JSONException e) {

            Gdx.app.log("CanakOkeyPlus", "Failed to create Pick Tile request.", e);
        }
        return json.toString();
    }
}
