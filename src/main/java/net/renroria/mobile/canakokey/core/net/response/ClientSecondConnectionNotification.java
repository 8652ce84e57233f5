package net.renroria.mobile.canakokey.core.net.response;

import net.renroria.mobile.android.net.protocol.Response;

import org.json.JSONObject;

/**
 * Signals a second connection for the same user; the type itself is the message.
 */
public class ClientSecondConnectionNotification extends Response {

    @Override public void deserialize(JSONObject data) {
        /*
         * No data in this response.
         * This response only is a notification for second connection for this user.
         */
    }

    @Override public int getType() {
        return 1990;
    }
}
