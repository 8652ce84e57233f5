/*
 * Parses a game-state JSON object into the local tile rack, four per-seat piles of played tiles,
 * and the indicator, stack count and turn details, exposing them through getters. buildGameData is
 * the only way to create an instance, and the private constructor pre-fills all four pile lists so
 * getPiles never holds a null entry.
 */
package net.renroria.mobile.canakokey.core.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameDataModel {

    private long gameId;
    private int indicator;
    private int libraryCount;
    private int remainingTime;
    private String currentPlayerId;
    private List<Integer> rack = new ArrayList<Integer>();
    private List<Integer> piles[] = new ArrayList[4];

    private GameDataModel() {
        for (int i = 0; i < 4; i++) {
            piles[i] = new ArrayList<Integer>();
        }
    }

    public static GameDataModel buildGameData(JSONObject potentialGameData) throws JSONException {
        GameDataModel gameData = new GameDataModel();
        gameData.gameId = potentialGameData.getLong("gameId");
        gameData.indicator = potentialGameData.getInt("gosterge");
        gameData.libraryCount = potentialGameData.getInt("stackCount");
        JSONObject turnInfo = potentialGameData.getJSONObject("turnInfo");
        gameData.remainingTime = turnInfo.getInt("remainingTime");
        gameData.currentPlayerId = String.valueOf(turnInfo.getLong("currentPlayerId"));
        // A null or absent deck leaves the rack empty.
        if (!potentialGameData.isNull("deck")) {
            JSONObject deck = potentialGameData.getJSONObject("deck");
            JSONArray tilesInDeck = deck.getJSONArray("tiles");

            for (int i = 0; i < tilesInDeck.length(); i++) {
                // The cast requires org.json to hold each element as an Integer; a long or decimal
                // value throws ClassCastException.
                int tile = (Integer) tilesInDeck.get(i);
                gameData.rack.add(tile);
            }

        }
        JSONObject tileHistory         = potentialGameData.getJSONObject("tileHistory");
        JSONArray tileArray[] = new JSONArray[4];

        tileArray = new JSONArray[4];
        JSONArray pilesArray = tileHistory.getJSONArray("tiles");

        // Exactly four slots are read; a null slot, or a missing one past the end of a shorter
        // array (JSONArray.isNull is true there), leaves that pile empty.
        for (int i = 0; i < 4; i++) {
            if (!pilesArray.isNull(i)) {
                tileArray[i] = pilesArray.getJSONArray(i);
                for (int j = 0; j < tileArray[i].length(); j++) {
                    int tile = (Integer) tileArray[i].get(j);
                    gameData.piles[i].add(tile);
                }
            }
        }
        return gameData;
    }

    public long getGameId() {
        return gameId;
    }

    public int getIndicator() {
        return indicator;
    }

    public int getLibraryCount() {
        return libraryCount;
    }

    public int getRemainingTime() {
        return remainingTime;
    }

    public String getCurrentPlayerId() {
        return currentPlayerId;
    }

    /**
     * Returns the live list, so changes made by callers alter this model.
     */
    public List<Integer> getRack() {
        return rack;
    }

    public List<Integer>[] getPiles() {
        return piles;
    }

}
