/*
 * Sends the parameterless command 2004 as a constant JSON string.
 */
package net.renroria.mobile.canakokey.core.net.request;

import net.renroria.mobile.android.net.protocol.Request;

public class GetUsersForInviteRequest extends Request {
    @Override
    public String serialize() {
        return "{\"command\":2004}";
    }
}
