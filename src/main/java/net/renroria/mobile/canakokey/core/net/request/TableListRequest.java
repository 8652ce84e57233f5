/*
 * Sends the parameterless command 1005 as a constant JSON string.
 */
package net.renroria.mobile.canakokey.core.net.request;

import net.renroria.mobile.android.net.protocol.Request;

public class TableListRequest extends Request{

    @Override
    public String serialize() {
        return "{\"command\":1005}";
    }
}
