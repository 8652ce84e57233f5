/*
 * Sends command 2010 with a seat position and table id; the payload matches the join-table request
 * except for the command number.
 */
package net.renroria.mobile.canakokey.core.net.request;

import com.badlogic.gdx.Gdx;

import net.renroria.mobile.android.net.protocol.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class SitTableRequest extends Request {

    private int position;
    private long tableId;

    public SitTableRequest(int position, long tableId) {
        this.position = position;
        this.tableId = tableId;
    }

    @Override
    public String serialize() {
        JSONObject json = new JSONObject();

        try {
            json.put("command", 2010);
            json.put("position", position);
            json.put("tableId", tableId);
        } catch (JSONException e) {
            // Unlike most requests here, failures are logged under the "CanakOkey" tag, so a log
            // filter on "CanakOkeyPlus" misses them.
            Gdx.app.log("CanakOkey", "Failed to create sit table request.", e);
        }
        return json.toString();
    }
}
