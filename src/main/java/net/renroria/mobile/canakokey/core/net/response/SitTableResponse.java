/*
 * Reads a sit-down reply: the error code, success when it is zero, and on success the seat
 * position and table id.
 */
package net.renroria.mobile.canakokey.core.net.response;

import com.badlogic.gdx.Gdx;

import net.renroria.mobile.android.net.protocol.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SitTableResponse extends Response {
    private int errorCode;
    private int position;
    private long tableId;

    @Override
    public void deserialize(JSONObject data) {
        try {
            errorCode = data.getInt("error_code");
            success = errorCode ==  0;
            // On a nonzero code, position and tableId are not read and stay 0 on a fresh object.
            // If either is missing on success, the catch turns success false.
            if(success) {
                position = data.getInt("position");
                tableId = data.getLong("tableId");
            }
        } catch (JSONException e) {
            success = false;
            Gdx.app.log("CanakOkey", "Failed to parse sit table response." + data, e);
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getPosition() {
        return  position;
    }

    @Override
    public int getType() {
        return 2010;
    }
}
