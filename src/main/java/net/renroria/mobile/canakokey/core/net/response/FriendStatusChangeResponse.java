/*
 * Reads a friend's presence update: the user id, the online flag and whether they sit at a table;
 * success is never set.
 */
package net.renroria.mobile.canakokey.core.net.response;

import net.renroria.mobile.android.net.protocol.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendStatusChangeResponse extends Response {
    boolean online;
    boolean isInTable;
    String userId;

    public FriendStatusChangeResponse() {
    }

    @Override public void deserialize(JSONObject json) {
        try {
            this.userId = json.getString("userId");
            this.online = json.getBoolean("online");
            this.isInTable = json.getBoolean("isInTable");
        } catch (JSONException e) {
            // A failure on any key, even after userId was read, replaces the id with "0"; the two
            // flags keep whatever was read before the failure.
            this.userId = "0";
        }
    }

    @Override public int getType() {
        return 3005;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isInTable() {
        return isInTable;
    }
}
