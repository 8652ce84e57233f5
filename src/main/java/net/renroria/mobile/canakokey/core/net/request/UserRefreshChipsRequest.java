/*
 * Sends the parameterless command 1021 as a constant JSON string.
 */
package net.renroria.mobile.canakokey.core.net.request;

import net.renroria.mobile.android.net.protocol.Request;

public class UserRefreshChipsRequest extends Request {

    @Override
    public String serialize() {
        return "{\"command\":1021}";
    }
}
