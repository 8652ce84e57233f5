/*
 * Sends command 1001 with the room number under the key "room", written as an unquoted integer.
 */
package net.renroria.mobile.canakokey.core.net.request;

import net.renroria.mobile.android.net.protocol.Request;

public class JoinRoomRequest extends Request {

    private int roomId;

    public JoinRoomRequest(int roomId) {
        this.roomId = roomId;
    }

    @Override
    public String serialize() {
        // Room 5 produces {"room":5,"command":1001}.
        return "{"+
                "\"room\":" + String.valueOf(roomId) + "," +
                "\"command\":" + 1001 +
                "}";
    }
}
