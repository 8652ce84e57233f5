/*
 * Parses the end-of-game notice: success from error_code, the winner and second winner ids, each
 * seat's player model, the win and safe amounts, the winning rack as rows of tile values, the next
 * dealer and the game id. Keys are read in a fixed order inside one try, so the first missing or
 * mistyped key stops parsing, leaves the later fields at their defaults and sets success false.
 */
package net.renroria.mobile.canakokey.core.net.response;

import com.badlogic.gdx.Gdx;

import net.renroria.mobile.android.net.protocol.Response;
import net.renroria.mobile.canakokey.core.model.PlayerModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameEndNotificationResponse extends Response {
    private int errorCode;
    private String winnerUserId;

    /**
     * One slot per seat; a seat whose entry has a null experience stays null, so callers must
     * check each element.
     */
    private PlayerModel[] players = new PlayerModel[4];

    private int winAmount;
    private int safeAmount;
    private boolean winSafe;
    private int[][] winnerDeck;
    private long gameId;
    private String newDealer;
    private String secondWinner;
    private int lastThrown;


    @Override public void deserialize(JSONObject data) {
        try {
            errorCode = data.getInt("error_code");
            success = errorCode == 0;

            winnerUserId = data.getString("winnerUid");

            JSONArray playersJson = data.getJSONArray("players");

            PlayerModel player;
            for (int i = 0; i < playersJson.length(); i++) {
                if(playersJson.getJSONObject(i).isNull("experience")) {
                    players[i] = null;
                } else {
                    // Each seat's model is built from its nested experience object rather than
                    // from the seat entry itself.
                    player = PlayerModel.buildPlayer(playersJson.getJSONObject(i).getJSONObject("experience"));
                    players[i] = player;
                }
            }

            winAmount = data.getInt("winAmount");
            safeAmount = data.getInt("safeAmount");
            lastThrown = data.getInt("lastThrown");
            winSafe = data.getBoolean("winSafe");

            // A null or absent winnerDeck leaves the field null; otherwise rows may differ in
            // length, so [[1,2,3],[4,5]] becomes a jagged array with rows of length 3 and 2.
            if(!data.isNull("winnerDeck")) {
                JSONArray winnerDeckRows = data.getJSONArray("winnerDeck");
                winnerDeck = new int[winnerDeckRows.length()][];

                for (int i=0 ; i < winnerDeckRows.length(); i++){
                    JSONArray winnerDeckRow = winnerDeckRows.getJSONArray(i);
                    winnerDeck[i] = new int[winnerDeckRow.length()];

                    for (int j=0 ; j < winnerDeckRow.length(); j++){
                        winnerDeck[i][j] = winnerDeckRow.getInt(j);
                    }
                }
            }

            newDealer = data.getString("newDealer");
            gameId = data.getLong("gameId");

            secondWinner = data.getString("secondWinner");

        } catch (JSONException e) {
            success = false;
            Gdx.app.log("CanakOkeyPlus", "Failed parse Throw Tile response.", e);
        }
    }

    @Override public int getType() {
        return 4010;
    }

    public String getWinnerUserId() {
        return winnerUserId;
    }

    public PlayerModel[] getPlayers() {
        return players;
    }

    public int getWinAmount() {
        return winAmount;
    }

    public int getSafeAmount() {
        return safeAmount;
    }

    public boolean isWinSafe() {
        return winSafe;
    }

    public int[][] getWinnerDeck() {
        return winnerDeck;
    }

    public String getSecondWinner() {
        return secondWinner;
    }
}
