/*
 * Sends command 2011 with the gift id and the receiver ids given at construction.
 */
package net.renroria.mobile.canakokey.core.net.request;

import com.badlogic.gdx.Gdx;

import net.renroria.mobile.android.net.protocol.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendGiftRequest extends Request {

    private int giftId;
    /**
     * Held by reference; the array must be non-null when serialize runs.
     */
    private String[] receivers;

    public SendGiftRequest(int giftId, String[] receivers) {
        this.giftId = giftId;
        this.receivers = receivers;
    }

    @Override
    public String serialize() {
        JSONObject json = new JSONObject();

        try {
            JSONArray receiversArr = new JSONArray();

            // Receiver ids are copied in array order as JSON strings; {"a","b"} yields
            // "receivers":["a","b"], and an empty array sends [].
            for (int i = 0; i < receivers.length; i++) {
                receiversArr.put(receivers[i]);
            }

            json.put("command", 2011);
            json.put("receivers", receiversArr);
            json.put("giftId", giftId);

        } catch (JSONException e) {
            Gdx.app.log("CanakOkeyPlus", "Failed to create SendGiftRequest.", e);
        }
        return json.toString();
    }
}
