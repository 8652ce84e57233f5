/*
 * Sends command 2014 with the tile id given at construction, under the key "tileId" rather than
 * the field name.
 */
package net.renroria.mobile.canakokey.core.net.request;

import com.badlogic.gdx.Gdx;

import net.renroria.mobile.android.net.protocol.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowIndicatorRequest extends Request {

    private int tile;

    public ShowIndicatorRequest(int tile) {
        this.tile = tile;
    }

    @Override
    public String serialize() {

        JSONObject json = new JSONObject();

        // A failure is logged and the partly built object is returned.
        try {
            json.put("command", 2014);
            json.put("tileId", tile);

        } catch (JSONException e) {

            Gdx.app.log("CanakOkeyPlus", "Failed to create Gosterge Show request.", e);
        }
        return json.toString();
    }
}
