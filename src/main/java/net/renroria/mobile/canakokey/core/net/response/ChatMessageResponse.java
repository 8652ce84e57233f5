/*
 * Parses a chat message reply: success comes from error_code, and ChatMessageModel.build turns the
 * same top-level object into the message model.
 */
package net.renroria.mobile.canakokey.core.net.response;

import com.badlogic.gdx.Gdx;

import net.renroria.mobile.android.net.protocol.Response;
import net.renroria.mobile.canakokey.core.model.ChatMessageModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageResponse extends Response {
    private int errorCode;
    private ChatMessageModel chatMessageModel;

    public ChatMessageResponse() {
    }

    @Override public void deserialize(JSONObject data) {
        try {
            errorCode = data.getInt("error_code");
            success = errorCode == 0;
            // The whole reply is handed to the model builder rather than a nested key; if it
            // throws JSONException, chatMessageModel stays null and success turns false.
            chatMessageModel = ChatMessageModel.build(data);
        } catch (JSONException e) {
            success = false;
            Gdx.app.log("CanakOkeyPlus", "Failed parse Chat Message Response.", e);
        }
    }

    @Override public int getType() {
        return 1011;
    }

    public ChatMessageModel getChatMessageModel() {
        return chatMessageModel;
    }
}
