package net.renroria.mobile.canakokey.core.net.request;

import net.renroria.mobile.android.net.protocol.Request;

public class AddFriendRequest extends Request {

    private String userId;

    public AddFriendRequest(String userId) {
        this.userId = userId;
    }

    @Override
    public String serialize() {
        // userId goes in unquoted, like the other friend requests, so it must be numeric text.
        return "{\"userId\":" + userId + ",\"command\":3006}";
    }
}
