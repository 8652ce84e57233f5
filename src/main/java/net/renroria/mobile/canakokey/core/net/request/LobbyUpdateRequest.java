/*
 * Sends the parameterless command 1016 as a constant JSON string, with no fields to set.
 */
package net.renroria.mobile.canakokey.core.net.request;

import net.renroria.mobile.android.net.protocol.Request;

public class LobbyUpdateRequest extends Request {

    @Override
    public String serialize() {
        return "{\"command\":1016}";
    }
}
