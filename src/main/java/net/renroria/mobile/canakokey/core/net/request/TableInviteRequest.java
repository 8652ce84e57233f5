/*
 * Sends command 2005 with one user id, concatenated unquoted, so the id must already be valid bare
 * JSON such as digits.
 */
package net.renroria.mobile.canakokey.core.net.request;

import net.renroria.mobile.android.net.protocol.Request;

public class TableInviteRequest extends Request {

    private String userId;

    public TableInviteRequest(String userId) {
        this.userId = userId;
    }

    @Override
    public String serialize() {
        return "{\"userId\":" + userId + ",\"command\":2005}";
    }
}
