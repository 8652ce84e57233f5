/*
 * Wraps a CommonPlayerModel built from the same JSON object and adds the player's rank, read from
 * the "rank" key. The getters forward to that player model; a missing "rank" key makes the factory
 * throw JSONException, which Top25MessageModel catches per entry.
 */
package net.renroria.mobile.canakokey.core.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Top25PlayerModel {
    private CommonPlayerModel playerModel;
    private int position;

    public static Top25PlayerModel buildTop25PlayerModel(JSONObject jsonObject) throws JSONException {
        Top25PlayerModel top25PlayerModel = new Top25PlayerModel();
        top25PlayerModel.playerModel = CommonPlayerModel.buildCommonPlayer(jsonObject);
        top25PlayerModel.position = jsonObject.getInt("rank");
        return top25PlayerModel;
    }

    public String getUserId() {
        return playerModel.getUserId();
    }

    public String getName() {
        return playerModel.getName();
    }

    public long getChips() {
        return playerModel.getChips();
    }

    public int getLevel() {
        return playerModel.getLevel();
    }

    public int getPosition() {
        return position;
    }

}
