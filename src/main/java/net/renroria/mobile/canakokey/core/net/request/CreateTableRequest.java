/*
 * Serializes a create-table request, command 2000, carrying the bet and the pairs flag given to
 * the constructor; both are primitives held unchanged until serialize runs.
 */
package net.renroria.mobile.canakokey.core.net.request;

import com.badlogic.gdx.Gdx;

import net.renroria.mobile.android.net.protocol.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateTableRequest extends Request {
    private long bet;
    private boolean isPairs;

    public CreateTableRequest(long bet, boolean isPairs) {
        this.bet = bet;
        this.isPairs = isPairs;
    }

    @Override
    public String serialize() {

        JSONObject json = new JSONObject();

        try {
            json.put("command", 2000);
            json.put("bet", bet);
            // The isPairs field is sent under the key "isDouble", so the wire name differs from
            // the local one.
            json.put("isDouble", isPairs);
        } catch (JSONException e) {

            Gdx.app.log("CanakOkeyPlus", "Failed to create new table request.", e);
        }
        return json.toString();
    }
}
