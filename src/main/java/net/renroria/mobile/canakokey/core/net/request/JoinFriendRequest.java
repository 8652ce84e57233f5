/*
 * Sends command 2012 with the user id given at construction, inserted unquoted, so the id must
 * already be a bare JSON value such as digits.
 */
package net.renroria.mobile.canakokey.core.net.request;

import net.renroria.mobile.android.net.protocol.Request;

public class JoinFriendRequest extends Request {

    private String userId;

    public JoinFriendRequest(String userId){
        this.userId = userId;
    }

    @Override
    public String serialize() {
        return "{\"userId\":" + userId + ",\"command\":2012}";
    }
}
