/*
 * Reads a time bonus reply: a result value, the chips added, and the error code that sets success.
 */
package net.renroria.mobile.canakokey.core.net.response;

import com.badlogic.gdx.Gdx;

import net.renroria.mobile.android.net.protocol.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeBonusResponse extends Response{
    private int result;
    private long addedChips;
    private int errorCode;
    
    @Override
    public void deserialize(JSONObject json) {
	    try {
	        result = json.getInt("result");
	        addedChips = json.getLong("addedChips");
            // The error code is read last, so if result or addedChips is missing, success is never
            // assigned here; the catch only logs, leaving success at its inherited value.
            errorCode = json.getInt("error_code");
            success = errorCode ==  0;
	    } catch (JSONException e) {
            Gdx.app.log("CanakOkey", "Failed to parse time bonus response. " + json, e);
	    }
            }

         @Override
         public int getType() {
        return 6969;
         }

    public long getAddedChips() {
        return addedChips;
    }

    public int getResult() {
        return result;
    }

}
