/*
 * Builds a chat message from server JSON, pairing the text with the sender parsed as a
 * CommonPlayerModel.
 */
package net.renroria.mobile.canakokey.core.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageModel {

    private String message;

    private CommonPlayerModel fromUser;

    /**
     * Both "message" and "fromUser" are required; getString or getJSONObject throws JSONException
     * if either is absent.
     */
    public static ChatMessageModel build(JSONObject jsonData) throws JSONException {
        ChatMessageModel chatMessage = new ChatMessageModel();
        chatMessage.setMessage(jsonData.getString("message"));
        chatMessage.setFromUser(jsonData.getJSONObject("fromUser"));
        return chatMessage;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public CommonPlayerModel getFromUser() {
        return fromUser;
    }

    public void setFromUser(JSONObject fromUserJson) throws JSONException {
        this.fromUser = CommonPlayerModel.buildCommonPlayer(fromUserJson);
    }
}
