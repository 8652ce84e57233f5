/*
 * Sends the parameterless command 1002 as a constant JSON string, with no fields to set.
 */
package net.renroria.mobile.canakokey.core.net.request;

import net.renroria.mobile.android.net.protocol.Request;

public class LeaveRoomRequest extends Request {

    @Override
    public String serialize() {
        return "{\"command\":1002}";
    }
}
