/*
 * Reads a leave-table reply from JSON into an error code and the noChips and autoKick flags, which
 * the two getters expose.
 */
package net.renroria.mobile.canakokey.core.net.response;

import com.badlogic.gdx.Gdx;

import net.renroria.mobile.android.net.protocol.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaveTableResponse extends Response{
    private int errorCode;
    private boolean noChips;
    private boolean autoKick;

    @Override
    public void deserialize(JSONObject data) {
        try {
            errorCode = data.getInt("error_code");
            noChips = data.getBoolean("noChips");
            autoKick = data.getBoolean("autoKick");
            // Success is only assigned after all three reads pass; if any key is missing or
            // mistyped, the catch sets it false instead, and a nonzero code such as 3 also gives
            // false.
            success = errorCode == 0;
        } catch (JSONException e) {
            success = false;
            Gdx.app.log("CanakOkey", "Failed to parse leave table response " + data);
        }
    }

    @Override
    public int getType() {
        return 2002;
    }

    public boolean isAutoKick() {
        return autoKick;
    }

    public boolean isNoChips() {
        return noChips;
    }
}
