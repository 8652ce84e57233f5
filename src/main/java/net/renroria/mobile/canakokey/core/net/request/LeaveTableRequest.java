/*
 * Sends the parameterless command 2002 as a constant JSON string, with no fields to set.
 */
package net.renroria.mobile.canakokey.core.net.request;

import net.renroria.mobile.android.net.protocol.Request;

public class LeaveTableRequest extends Request {

    @Override
    public String serialize() {
        return "{\"command\":2002}";
    }
}
