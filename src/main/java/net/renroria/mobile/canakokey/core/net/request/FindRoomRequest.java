/*
 * Sends the parameterless command 1035 as the constant JSON text {"command":1035}, built by string
 * concatenation.
 */
package net.renroria.mobile.canakokey.core.net.request;

import net.renroria.mobile.android.net.protocol.Request;

public class FindRoomRequest extends Request {

    @Override
    public String serialize() {
        return "{" +
                "\"command\":1035" +
                "}";
    }
}
