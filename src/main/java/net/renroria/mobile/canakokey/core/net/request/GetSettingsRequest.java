/*
 * Sends the parameterless command 1043 as a constant JSON string; the empty constructor leaves no
 * state to set.
 */
package net.renroria.mobile.canakokey.core.net.request;

import net.renroria.mobile.android.net.protocol.Request;

public class GetSettingsRequest extends Request {

    public GetSettingsRequest() {
    }

    @Override
    public String serialize() {
        return "{\"command\":1043}";
    }
}
