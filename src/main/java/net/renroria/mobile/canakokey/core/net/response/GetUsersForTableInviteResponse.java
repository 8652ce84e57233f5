/*
 * Parses the list of users offered for a table invitation into UserModel objects, setting success
 * from error_code and keeping the code for callers.
 */
package net.renroria.mobile.canakokey.core.net.response;

import com.badlogic.gdx.Gdx;

import java.util.ArrayList;
import java.util.List;

import net.renroria.mobile.android.net.protocol.Response;
import net.renroria.mobile.canakokey.core.model.UserModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUsersForTableInviteResponse extends Response {
    private int errorCode;
    private List<UserModel> usersInRoom = new ArrayList<UserModel>();

    public GetUsersForTableInviteResponse() {
    }

    @Override public void deserialize(JSONObject json) {
        try {
            success = json.getInt("error_code") == 0;
            errorCode = json.getInt("error_code");
            // The users array is required even when error_code is non-zero; if it is absent, the
            // catch sets success false, while errorCode keeps the value already read.
            JSONArray usersJsonArray = json.getJSONArray("users");
            for(int i = 0 ; i < usersJsonArray.length() ; i++) {
                // Each entry is built by UserModel.createCommonPlayerModelFromJson, and users
                // added before a failing entry remain in the list.
                UserModel commonUserModel = UserModel.createCommonPlayerModelFromJson(usersJsonArray.getJSONObject(i));
                usersInRoom.add(commonUserModel);
            }
        } catch (JSONException e) {
            success = false;
            Gdx.app.log("CanakOkey", "Failed to parse users for table invite response", e);
        }
    }

    @Override public int getType() {
        return 2004;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public List<UserModel> getUsersInRoom() {
        return usersInRoom;
    }
}
