/*
 * Reads the leave-room reply's error_code and sets success when it is 0; a missing key sets
 * success false without logging.
 */
package net.renroria.mobile.canakokey.core.net.response;

import net.renroria.mobile.android.net.protocol.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaveRoomResponse extends Response {

    private int errorCode;

    @Override public void deserialize(JSONObject data) {
        try {
            errorCode = data.getInt("error_code");
            success = errorCode == 0;
        } catch (JSONException e) {
            success = false;
        }
    }

    @Override public int getType() {
        return 1002;
    }
}
