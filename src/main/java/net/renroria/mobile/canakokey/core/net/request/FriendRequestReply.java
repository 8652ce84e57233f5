/*
 * Replies to a friend request with command 3008 for the given friend, sending acceptance as 1 and
 * refusal as 0.
 */
package net.renroria.mobile.canakokey.core.net.request;

import net.renroria.mobile.android.net.protocol.Request;
import net.renroria.mobile.canakokey.core.model.FriendModel;

public class FriendRequestReply extends Request {

    private FriendModel friendModel;
    private boolean accepted;

    public FriendRequestReply (FriendModel friendModel, boolean accepted) {
        this.friendModel = friendModel;
        this.accepted = accepted;
    }

    @Override
    public String serialize() {
        // The user id is inserted unquoted, so it must be valid bare JSON; id 42 accepted gives
        // {"userId":42,"result":1, "command":3008}.
        return  "{" +
                "\"userId\":" + friendModel.getUserId() + ","+
                "\"result\":" + (accepted ? 1 : 0) + ", " +
                "\"command\":" + 3008 + "}";
    }
}
