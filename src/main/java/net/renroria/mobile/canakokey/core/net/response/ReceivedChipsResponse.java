/*
 * Reads a chip transfer notice: the sender and receiver player models built from fromUser and
 * toUser, and the chip amount.
 */
package net.renroria.mobile.canakokey.core.net.response;

import net.renroria.mobile.android.net.protocol.Response;
import net.renroria.mobile.canakokey.core.model.CommonPlayerModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceivedChipsResponse extends Response{

    private long chipAmount;
    private CommonPlayerModel fromUser;
    private CommonPlayerModel toUser;

    @Override
    public void deserialize(JSONObject jsonObject) {
        // The reads run in order, so a failure on toUser leaves fromUser set and chipAmount at 0.
        // The empty catch leaves success at whatever value it already had.
        try {
	        fromUser = CommonPlayerModel.buildCommonPlayer(jsonObject.getJSONObject("fromUser"));
	        toUser = CommonPlayerModel.buildCommonPlayer(jsonObject.getJSONObject("toUser"));
	        chipAmount = jsonObject.getLong("chips");
        } catch (JSONException e) {
        }
    }

    public long getChipAmount() {
        return chipAmount;
    }

	public CommonPlayerModel getFromUser() {
		return fromUser;
	}

	public CommonPlayerModel getToUser() {
		return toUser;
	}

	@Override
	public int getType() {
		return 1995;
	}


}
