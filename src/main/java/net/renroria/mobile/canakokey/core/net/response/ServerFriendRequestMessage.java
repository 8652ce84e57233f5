/*
 * Builds a FriendModel from the user object of an incoming friend request and exposes it through
 * getFriendModel.
 */
package net.renroria.mobile.canakokey.core.net.response;

import net.renroria.mobile.android.net.protocol.Response;
import net.renroria.mobile.canakokey.core.model.FriendModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerFriendRequestMessage extends Response {
	FriendModel friendModel;

	@Override
	public void deserialize(JSONObject json) {
		try {
			// If user is missing, the empty catch leaves friendModel as it was, which is null on a
			// fresh object.
			friendModel = FriendModel.buildFriend(json.getJSONObject("user"));
		} catch (JSONException e) {
		}
	}

	@Override
	public int getType() {
		return 3006;
	}

	public FriendModel getFriendModel() {
		return friendModel;
	}

}
