/*
 * Reads the create-table reply's error_code and derives success from it, with 0 meaning success.
 */
package net.renroria.mobile.canakokey.core.net.response;

import com.badlogic.gdx.Gdx;

import net.renroria.mobile.android.net.protocol.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateTableResponse extends Response {

    private int errorCode;

    @Override public void deserialize(JSONObject data) {
        try {
            errorCode = data.getInt("error_code");
            // If error_code is missing, errorCode keeps its 0 while success is false, so callers
            // need to check success before trusting the code.
            success = errorCode == 0;
        } catch (JSONException e) {
            success = false;
            Gdx.app.log("CanakOkeyPlus", "Failed to parse Create table response", e);
        }
    }

    @Override public int getType() {
        return 2000;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
