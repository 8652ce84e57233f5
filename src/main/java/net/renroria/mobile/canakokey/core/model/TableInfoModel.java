/*
 * Holds the state of one game table, parsed from JSON by buildTableInfo. After parsing, only safe
 * and tableState can change through setters.
 */
package net.renroria.mobile.canakokey.core.model;

import org.json.JSONException;
import org.json.JSONObject;

public class TableInfoModel {
    /**
     * Every table has its unique id.
     */
    private long tableId;
    /**
     * Bet value of the table.
     */
    private long bet;
    /**
     * Safe value of the table.
     */
    private long safe;
    /**
     * State value of the table.
     */
    private TableState tableState;
    /**
     * Dealer information.
     */
    private long dealer;
    /**
     * Remaining seconds.
     */
    private int remainingSeconds;
    /**
     * Table double mode.
     */
    private boolean isPairs;

    private TableInfoModel() {

    }

    public static TableInfoModel buildTableInfo(JSONObject tableInfoJson) throws JSONException {
        TableInfoModel tableInfoModel = new TableInfoModel();
        // "tableId", "bet", "safe", "state", "dealer", "remainingSeconds" and "isDouble" are all
        // read with getters that throw JSONException when the key is missing, so a partial object
        // fails here.
        tableInfoModel.tableId = tableInfoJson.getLong("tableId");
        tableInfoModel.bet = tableInfoJson.getLong("bet");
        tableInfoModel.safe = tableInfoJson.getLong("safe");
        // valueOf matches the constant name exactly and throws IllegalArgumentException otherwise,
        // so "GAME_STARTED" parses while "game_started" does not.
        tableInfoModel.tableState = TableState.valueOf(tableInfoJson.getString("state"));
        tableInfoModel.dealer = tableInfoJson.getLong("dealer");
        tableInfoModel.remainingSeconds = tableInfoJson.getInt("remainingSeconds");
        // The JSON key "isDouble" fills isPairs.
        tableInfoModel.isPairs = tableInfoJson.getBoolean("isDouble");

        if(tableInfoJson.has("state")) {
            tableInfoModel.tableState = TableState.valueOf(tableInfoJson.getString("state"));
        }
        if(tableInfoJson.has("dealer")) {
            tableInfoModel.dealer = tableInfoJson.getLong("dealer");
        }
        if(tableInfoJson.has("remainingSeconds")) {
            tableInfoModel.remainingSeconds = tableInfoJson.getInt("remainingSeconds");
        }

        return tableInfoModel;
    }

    public long getTableId() {
        return tableId;
    }

    public long getBet() {
        return bet;
    }

    public long getSafe() {
        return safe;
    }

    public void setSafe(long safe) {
        this.safe = safe;
    }

    public TableState getTableState() {
        return tableState;
    }

    public long getDealer() {
        return dealer;
    }

    public boolean isPairs() {
        return isPairs;
    }

    public void setTableState(TableState tableState) {
        this.tableState = tableState;
    }

    /**
     * These names must equal the "state" strings in the JSON, because buildTableInfo converts them
     * with valueOf.
     */
    public enum TableState {
        OPEN, GAME_STARTED, CLOSED, RESTARTING
    }
}
