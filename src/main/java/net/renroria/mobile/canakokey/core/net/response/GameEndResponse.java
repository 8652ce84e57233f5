/*
 * Reads the game-end reply's error_code into errorCode and logs the failure when the key is
 * missing or not an integer.
 */
package net.renroria.mobile.canakokey.core.net.response;

import com.badlogic.gdx.Gdx;

import net.renroria.mobile.android.net.protocol.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class GameEndResponse extends Response {

    private int errorCode;

    @Override public void deserialize(JSONObject data) {
        try {
            errorCode = data.getInt("error_code");
            success = false;
        } catch (JSONException e) {
            success = false;
            Gdx.app.log("CanakOkeyPlus", "Failed parse Throw Tile response.", e);
        }
    }

    @Override public int getType() {
        return 2007;
    }
}
