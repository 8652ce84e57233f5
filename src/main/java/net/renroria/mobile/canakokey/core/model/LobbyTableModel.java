/*
 * Parses one lobby table entry into its table settings and a fixed four-seat array of basic player
 * info indexed by seat. The same JSON object feeds both TableInfoModel and the players array, so
 * the table fields must sit at its top level.
 */
package net.renroria.mobile.canakokey.core.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LobbyTableModel {

    private TableInfoModel tableInfoModel;
    private CommonPlayerModel players[] = new CommonPlayerModel[4];

    private LobbyTableModel() {

    }

    public static LobbyTableModel buildLobbyTable(JSONObject lobbyTableJson) throws JSONException {
        LobbyTableModel lobbyTable = new LobbyTableModel();

        lobbyTable.tableInfoModel = TableInfoModel.buildTableInfo(lobbyTableJson);

        JSONArray playersJsonArray = lobbyTableJson.getJSONArray("players");

        // Null or missing seat entries, including those past the end of a shorter array, stay null
        // in players.
        for (int i = 0; i < 4; i++) {
            if (!playersJsonArray.isNull(i)) {
                JSONObject playerJsonObject = playersJsonArray.getJSONObject(i);
                lobbyTable.players[i] = CommonPlayerModel.buildCommonPlayer(playerJsonObject);
            }
        }

        return lobbyTable;
    }

    public long getTableId() {
        return tableInfoModel.getTableId();
    }

    public long getBet() {
        return tableInfoModel.getBet();
    }

    public long getSafe() {
        return tableInfoModel.getSafe();
    }

    public boolean isDouble() {
        return tableInfoModel.isPairs();
    }

    /**
     * Returns null for an empty seat; a position outside 0 to 3 throws
     * ArrayIndexOutOfBoundsException.
     */
    public CommonPlayerModel getPlayer(int position) {
        return players[position];
    }

    public CommonPlayerModel[] getPlayers() {
        return players;
    }

    /**
     * Counts the occupied (non-null) seats, giving 0 to 4.
     */
    public int getPlayerCount() {
        int counter = 0;

        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) {
                counter++;
            }
        }

        return counter;
    }

}
