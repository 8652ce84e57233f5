/*
 * Sends command 2006 with a list of user ids under "userIdsList"; the list is read when serialize
 * runs.
 */
package net.renroria.mobile.canakokey.core.net.request;

import java.util.List;

import net.renroria.mobile.android.net.protocol.Request;

import org.json.JSONArray;

public class TableMultipleInviteRequest extends Request{
    List<String> userIds;

    public TableMultipleInviteRequest(List<String> userIds) {
        this.userIds = userIds;
    }

    @Override
    public String serialize() {
        // JSONArray quotes each id as a string, so ["7","9"] gives
        // {"command":2006,"userIdsList":["7","9"]}.
        JSONArray userIdsArray = new JSONArray(userIds);
        String jsonArrayString = userIdsArray.toString();
        return "{\"command\":2006,\"userIdsList\":" + jsonArrayString + "}";
    }
}
