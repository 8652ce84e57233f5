/*
 * Serializes a chat message as JSON with command 1011 and the text stored by setMessage; call
 * setMessage before serialize.
 */
package net.renroria.mobile.canakokey.core.net.request;

import com.badlogic.gdx.Gdx;

import net.renroria.mobile.android.net.protocol.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageRequest extends Request {

    private String message;

    @Override
    public String serialize() {
        JSONObject json = new JSONObject();

        try {
            json.put("command", 1011);
            // If setMessage was never called the field is null, and org.json omits a key put with
            // a null value.
            json.put("message", message);
        } catch (JSONException e) {
            Gdx.app.log("CanakOkeyPlus", "Failed to create Chat Message request.", e);
        }

        return json.toString();
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
