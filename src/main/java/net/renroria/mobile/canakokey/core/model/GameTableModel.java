/*
 * Builds and holds the client view of one game table: seated players, spectators, table settings,
 * optional in-progress game state, room, owner and the local seat. buildGameTable parses the
 * server JSON, delegating to PlayerModel, TableInfoModel and GameDataModel, and for a started game
 * tops up empty seats with bot players; later events change the same object through the add,
 * remove and set methods. Bet, safe, state and table id are read through the TableInfoModel.
 */
package net.renroria.mobile.canakokey.core.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameTableModel {

    private long gameId;
    private long roomId;
    private int myPosition;

    private List<PlayerModel> players = new ArrayList<PlayerModel>();
    private List<PlayerModel> spectators = new ArrayList<PlayerModel>();
    private TableInfoModel tableInfoModel;
    private GameDataModel gameDataModel;

    private CommonPlayerModel tableOwner;
    private GameTableModel() {

    }

    public static GameTableModel buildGameTable(JSONObject gameTableJson) throws JSONException {
        GameTableModel gameTable = new GameTableModel();

        JSONArray playersJsonArray = gameTableJson.getJSONArray("players");
        // Counts down from 0: each bot read from JSON lowers it by one and the filler bots below
        // continue from there; e.g. one JSON bot leaves it at -1 and the first filler bot is
        // passed -2.
        int botCounter = 0;
        for (int i = 0; i < playersJsonArray.length(); i++) {
            JSONObject playerJsonObject = playersJsonArray.getJSONObject(i);

            if (PlayerModel.checkBot(playerJsonObject.getString("uid"))) {
                gameTable.players.add(PlayerModel.buildBotPlayer(playerJsonObject));
                botCounter--;
            } else {
                gameTable.players.add(PlayerModel.buildPlayer(playerJsonObject));
            }
        }

        JSONArray spectatorsJsonArray = gameTableJson.getJSONArray("spectators");
        for (int i = 0; i < spectatorsJsonArray.length(); i++) {
            JSONObject specatorJsonObject = spectatorsJsonArray.getJSONObject(i);
            gameTable.spectators.add(PlayerModel.buildPlayer(specatorJsonObject));
        }

        gameTable.tableInfoModel = TableInfoModel.buildTableInfo(gameTableJson.getJSONObject("tableInfo"));
        if (!gameTableJson.isNull("game")) {
            gameTable.gameDataModel = GameDataModel.buildGameData(gameTableJson.getJSONObject("game"));
        }
        // Fill the empty seats of a started game with bots
        if (gameTable.tableInfoModel.getTableState() == TableInfoModel.TableState.GAME_STARTED && playersJsonArray.length() != 4) {
            // getEmptyPos is re-run after each add, so the loop ends only once every seat from 0
            // to 3 is reported by some player's getPosition; each bot built here must report
            // emptyPos as its position.
            int emptyPos = getEmptyPos(gameTable);
            while (emptyPos != -1) {
                gameTable.players.add(PlayerModel.buildBotPlayer(--botCounter, emptyPos));
                emptyPos = getEmptyPos(gameTable);
            }
        }

        // gameId is not read from the JSON; it stays 0 until setGameId is called.
        gameTable.roomId = gameTableJson.getLong("roomId");
        // owner is optional; without it getTableOwner returns null.
        if (!gameTableJson.isNull("owner")) {
            gameTable.tableOwner = CommonPlayerModel.createBasicPlayer(gameTableJson.getJSONObject("owner").getString("uid"), gameTableJson.getJSONObject("owner").getString("name"));
        }
        gameTable.myPosition = gameTableJson.getInt("position");
        return gameTable;
    }

    /**
     * Returns the lowest seat from 0 to 3 that no player occupies, or -1 when all four are taken;
     * e.g. players at seats 0 and 2 give 1, and once seat 1 is filled, 3.
     */
    private static int getEmptyPos(GameTableModel gameTable) {
        int emptyPos = -1;
        for (int i = 0; i < 4; i++) {
            emptyPos = i;
            for (PlayerModel player : gameTable.players) {
                if (player.getPosition() == emptyPos) {
                    emptyPos = -1;
                    break;
                }
            }
            if (emptyPos != -1) {
                break;
            }
        }
        return emptyPos;
    }

    public CommonPlayerModel getTableOwner() {
        return tableOwner;
    }

    public void setTableOwner(CommonPlayerModel tableOwner) {
        this.tableOwner = tableOwner;
    }

    public int getMyPosition() {
        return myPosition;
    }

    public long getRoomId() {
        return roomId;
    }

    /**
     * Returns the first player at that seat, or null when none sits there.
     */
    public PlayerModel getPlayerAtPosition(int position) {
        for (PlayerModel player : players) {
            if (player.getPosition() == position) {
                return player;
            }
        }
        return null;
    }

    public void addPlayer(PlayerModel player) {
        this.players.add(player);
    }

    public void removePlayer(PlayerModel model) {
        players.remove(model);
    }
    public void addSpectator(PlayerModel player) {
        this.spectators.add(player);
    }
    public boolean removeSpectator(PlayerModel model) {
        return this.spectators.remove(model);
    }

    /**
     * Only the last spectator with a matching id is removed; an unmatched id changes nothing, and
     * a spectator with a null id makes equals throw.
     */
    public void removeSpectator(String userId) {
        PlayerModel playerModel = null;
        for (PlayerModel model : spectators) {
            if (model.getUserId().equals(userId)) {
                playerModel = model;
            }
        }
        if (playerModel != null) {
            this.spectators.remove(playerModel);
        }
    }

    public long getTableId() {
        return tableInfoModel.getTableId();
    }

    public TableInfoModel getTableInfoModel() {
        return tableInfoModel;
    }

    public long getBet() {
        return tableInfoModel.getBet();
    }

    public long getSafe() {
        return tableInfoModel.getSafe();
    }

    public TableInfoModel.TableState getTableState() {
        return tableInfoModel.getTableState();
    }

    public void setTableState(TableInfoModel.TableState tableState) {
        tableInfoModel.setTableState(tableState);
    }

    public boolean isPairs() {
        return tableInfoModel.isPairs();
    }

    /**
     * Null when the table JSON had no game, or after resetGameDataModel.
     */
    public GameDataModel getGameData() {
        return gameDataModel;
    }

    public List<PlayerModel> getPlayers() {
        return players;
    }
    public List<PlayerModel> getSpectators() {
        return spectators;
    }
    /**
     * Counts only non-bot players, so bots from the JSON and filler bots never count, and isFull
     * needs four humans.
     */
    public int getPlayerCount() {
        int counter = 0;
        for (PlayerModel playerModel : players) {
            if (!playerModel.isBot()) {
                counter++;
            }
        }
        return counter;
    }

    public boolean isFull() {
        return getPlayerCount() == 4;
    }

    public long getGameId() {
        return gameId;
    }

    public void setGameId(long gameId) {
        this.gameId = gameId;
    }

    /**
     * Players are searched before spectators, so a user in both lists yields the player entry; a
     * null userId throws NullPointerException.
     */
    public PlayerModel getPlayerByUserId(String userId) {
        if (players != null) {
            for (PlayerModel player : players) {
                if (userId.equals(player.getUserId())) return player;
            }
        }
        if (spectators != null) {
            for (PlayerModel spectator : spectators) {
                if (userId.equals(spectator.getUserId())) return spectator;
            }
        }
        return null;
    }

    /**
     * The list is replaced rather than edited, so a list obtained earlier from getPlayers still
     * holds its bots.
     */
    public void removeBotPlayers() {
        if (players != null) {
            List<PlayerModel> nonBotPlayers = new ArrayList<PlayerModel>();
            for (PlayerModel player : players) {
                if (!player.isBot()) {
                    nonBotPlayers.add(player);
                }
            }
            this.players = nonBotPlayers;
        }
    }

    public void updateMyPosition(int newPosition) {
        this.myPosition = newPosition;
    }

    public void resetGameDataModel() {
        this.gameDataModel = null;
    }
}
