/*
 * Holds a lobby summary of one room, built from JSON by buildRoomInfo, together with the room's
 * table list. The list starts empty and setTables swaps it whole, while getTables hands out the
 * live list.
 */
package net.renroria.mobile.canakokey.core.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomInfoModel {
    private long roomId;
    private int userCount;
    private long minBet;
    private long maxBet;
    private long minEntry;
    private String name;

    /**
     * The 30 only presizes the backing array; the list still grows past it.
     */
    private List<LobbyTableModel> tables = new ArrayList<LobbyTableModel>(30);

    private RoomInfoModel() {
    }

    public static RoomInfoModel buildRoomInfo(JSONObject roomInfoJson) throws JSONException {
        RoomInfoModel roomInfoModel = new RoomInfoModel();
        // All six keys are required, and a missing one makes the parse throw JSONException. The
        // keys "users", "mincost", "maxcost" and "minchips" fill userCount, minBet, maxBet and
        // minEntry.
        roomInfoModel.roomId = roomInfoJson.getLong("roomId");
        roomInfoModel.userCount = roomInfoJson.getInt("users");
        roomInfoModel.minBet = roomInfoJson.getLong("mincost");
        roomInfoModel.maxBet = roomInfoJson.getLong("maxcost");
        roomInfoModel.minEntry = roomInfoJson.getLong("minchips");
        roomInfoModel.name = roomInfoJson.getString("name");
        return roomInfoModel;
    }

    public long getRoomId() {
        return roomId;
    }

    public int getUserCount() {
        return userCount;
    }

    public long getMinBet() {
        return minBet;
    }

    public long getMaxBet() {
        return maxBet;
    }

    public String getName() {
        return name;
    }

    public void setUserCount(int userCount) {
        this.userCount  = userCount;
    }

    public List<LobbyTableModel> getTables() {
        return tables;
    }

    public void setTables(List<LobbyTableModel> tables) {
        this.tables = tables;
    }
}
