/*
 * Reads a friend-request reply into an accepted flag and the friend's model, built from the "user"
 * object; the inherited success flag is left untouched.
 */
package net.renroria.mobile.canakokey.core.net.response;

import net.renroria.mobile.android.net.protocol.Response;
import net.renroria.mobile.canakokey.core.model.FriendModel;

import org.json.JSONException;
import org.json.JSONObject;

public class AddFriendResponse extends Response {

    boolean accepted;
    FriendModel friendModel;

    public AddFriendResponse() {
    }

    @Override public void deserialize(JSONObject json) {

        try {
            // Only a result of exactly 1 counts as accepted.
            this.accepted = json.getInt("result") == 1;
            this.friendModel = FriendModel.buildFriend(json.getJSONObject("user"));
        } catch (JSONException e) {
            // Any parse failure reports the request as not accepted.
            this.accepted = false;
        }
    }

    @Override public int getType() {
        return 3008;
    }

    public boolean isAccepted() {
        return accepted;
    }

    public FriendModel getFriendModel() {
        return friendModel;
    }
}
