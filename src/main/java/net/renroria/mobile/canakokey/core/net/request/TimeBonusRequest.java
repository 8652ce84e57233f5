/*
 * Sends the parameterless command 6969 as a constant JSON string.
 */
package net.renroria.mobile.canakokey.core.net.request;

import net.renroria.mobile.android.net.protocol.Request;

public class TimeBonusRequest extends Request {

    @Override
    public String serialize() {
        return "{\"command\":6969}";
    }
}
