/*
 * Reads a gift send notice into the gift id, error code, sender id and an array of receiver ids,
 * exposed through getters.
 */
package net.renroria.mobile.canakokey.core.net.response;

import com.badlogic.gdx.Gdx;

import net.renroria.mobile.android.net.protocol.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendGiftResponse extends Response {
    int giftId;
    int errorCode;
    String sender;
    String[] receivers;

    @Override
    public void deserialize(JSONObject jsonObject) {
        try {
            giftId = jsonObject.getInt("giftId");
            errorCode = jsonObject.getInt("error_code");
            sender = jsonObject.getString("senderId");
            JSONArray receiversJson = jsonObject.getJSONArray("receivers");
            // The array is sized to the JSON array first, so if a later element fails, the
            // remaining slots stay null while earlier ones hold copies.
            receivers = new String[receiversJson.length()];
            
            for (int i = 0; i < receiversJson.length(); i++)
            {
            	receivers[i] = new String(receiversJson.getString(i));
            }
            
        } catch (JSONException e) {
            // Failures are only logged; nothing in this method sets success, so it keeps its
            // inherited value whether parsing passes or fails.
            Gdx.app.log("CanakOkeyPlus", "Failed parse SendGiftResponse.", e);
        }
    }

    @Override
    public int getType() {
        return 2011;
    }

    public int getGiftId() {
    	return giftId;
    }
    
    public String getSender() {
    	return sender;
    }
    
    public String[] getReceivers() {
    	return receivers;
    }
    
}
