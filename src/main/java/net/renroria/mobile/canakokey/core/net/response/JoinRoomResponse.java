/*
 * Reads the join-room reply: error_code is stored through setErrorCode, success is derived from
 * it, and the room id is read only on success.
 */
package net.renroria.mobile.canakokey.core.net.response;

import com.badlogic.gdx.Gdx;

import net.renroria.mobile.android.net.protocol.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinRoomResponse extends Response {

    private int errorCode;
    private long roomId;

    @Override public void deserialize(JSONObject data) {
        try {
            setErrorCode(data.getInt("error_code"));
            success = errorCode == 0;
            if(success) {
                // On a non-zero code, roomId is not read and stays 0; a successful reply without
                // roomId lands in the catch and flips success to false.
                roomId = data.getLong("roomId");
            }
        } catch (JSONException e) {
            success = false;
            Gdx.app.log("CanakOkey", "Failed to parse json (JoinRoomResponse)." , e);
        }
    }

    @Override public int getType() {
        return 1001;
    }

    public long getRoomId() {
        return roomId;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
