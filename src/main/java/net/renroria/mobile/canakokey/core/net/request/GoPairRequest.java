/*
 * Sends the parameterless command 2013 as a constant JSON string.
 */
package net.renroria.mobile.canakokey.core.net.request;

import net.renroria.mobile.android.net.protocol.Request;

public class GoPairRequest extends Request {

    @Override
    public String serialize() {
        return "{\"command\":2013}";
    }
}
