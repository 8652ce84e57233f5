/*
 * Reads a table invitation. On a zero error code it builds the table info, then turns every
 * non-null entry of players into a UserModel in the players list, picking out the inviter by
 * matching uid. The inviter is found only among the players array, so invitingUser is the same
 * object as one held in the players list.
 */
package net.renroria.mobile.canakokey.core.net.response;

import com.badlogic.gdx.Gdx;

import java.util.ArrayList;
import java.util.List;

import net.renroria.mobile.android.net.protocol.Response;
import net.renroria.mobile.canakokey.core.model.TableInfoModel;
import net.renroria.mobile.canakokey.core.model.UserModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TableInviteResponse extends Response {
	private List<UserModel> players = new ArrayList<UserModel>();
	private TableInfoModel tableInfoModel;
	private UserModel invitingUser;
    private int errorCode;

	@Override
	public void deserialize(JSONObject json) {
        try {
            // A missing error_code fails this first read and sends control to the catch with
            // nothing else set.
            success = json.getInt("error_code") ==  0;
            errorCode = json.getInt("error_code");
            if(success){
                tableInfoModel = TableInfoModel.buildTableInfo(json.getJSONObject("table"));
                int uid = json.getJSONObject("invitingUser").getInt("uid");
                JSONArray playersJsonArray = json.getJSONArray("players");
                for(int i = 0; i < playersJsonArray.length(); i++){
                    // JSON null slots are skipped, so the list can be shorter than the array; if
                    // no player's uid matches the inviter's uid, invitingUser stays null.
                    if(!playersJsonArray.isNull(i)) {
                        UserModel userModel = UserModel.createUserModel(playersJsonArray.getJSONObject(i));
                        players.add(userModel);
                        if(playersJsonArray.getJSONObject(i).getInt("uid") == uid){
                            invitingUser = userModel;
                        }
                    } 
                }
            }
        } catch (JSONException e) {
            success = false;
            Gdx.app.log("CanakOkey", "Failed to parse invited to table response", e);
        }
	}

	@Override
		public int getType() {
		return 2005;
		}

    public UserModel getInvitingUser() {
        return invitingUser;
    }

    public TableInfoModel getTableInfoModel() {
        return tableInfoModel;
    }

    public List<UserModel> getPlayers() {
        return players;
    }
}
