/*
 * Serializes a join-table request, command 2001, with the seat position and table id given at
 * construction.
 */
package net.renroria.mobile.canakokey.core.net.request;

import com.badlogic.gdx.Gdx;

import net.renroria.mobile.android.net.protocol.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinTableRequest extends Request {

    private int position;
    private long tableId;

    public JoinTableRequest(int position, long tableId) {
        this.position = position;
        this.tableId = tableId;
    }

    @Override
    public String serialize() {
        // On JSONException the error is logged and the partly filled object is still turned into
        // text, so a string is returned even then.
        JSONObject json = new JSONObject();

        try {
            json.put("command", 2001);
            json.put("position", position);
            json.put("tableId", tableId);
        } catch (JSONException e) {
            Gdx.app.log("CanakOkeyPlus", "Failed to create join table request.", e);
        }
        return json.toString();
    }
}
