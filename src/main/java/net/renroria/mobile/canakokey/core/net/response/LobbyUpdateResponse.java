/*
 * Reads a lobby update from JSON: the total user count, a success flag from the error code, and a
 * per-room user count table keyed by room id.
 */
package net.renroria.mobile.canakokey.core.net.response;

import java.util.HashMap;
import java.util.Map;

import net.renroria.mobile.android.net.protocol.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LobbyUpdateResponse extends Response{

	private int totalUsers;

	private Map<Integer, Integer> roomUserCountMap = new HashMap<Integer, Integer>();

	@Override
    public void deserialize(JSONObject data) {
		try{
			totalUsers = data.getInt("totalUsers");
			success = data.getInt("error_code") == 0;
			// Each array entry is an object with roomId and users. A repeated roomId overwrites
			// the earlier count. A bad entry stops the loop midway with success false, and the
			// rooms read so far stay in the map.
			JSONArray array = data.getJSONArray("roomUserCount");
			for(int i = 0; i < array.length(); i++){
				int roomId = array.getJSONObject(i).getInt("roomId");
				int numberOfUsers = array.getJSONObject(i).getInt("users");
				roomUserCountMap.put(roomId, numberOfUsers);
			}
		}catch(JSONException e){
			success = false;
		}
	}

	@Override
    public int getType() {
	    return 1016;
    }

	public int getTotalUsers() {
		return totalUsers;
	}
}
