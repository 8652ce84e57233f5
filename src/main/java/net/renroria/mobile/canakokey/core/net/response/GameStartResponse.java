/*
 * Parses the game-start reply: success from error_code, the draw stack size, the player's rack
 * tiles, the dealer, the indicator tile (sent as gosterge), the safe chip totals, the list of safe
 * dealers and the game id. Everything is read in one try, so the first failing key stops parsing
 * and sets success false.
 */
package net.renroria.mobile.canakokey.core.net.response;

import com.badlogic.gdx.Gdx;

import java.util.ArrayList;
import java.util.List;

import net.renroria.mobile.android.net.protocol.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameStartResponse extends Response {
    private int errorCode;
    private int stackCount;
    /**
     * The lists start empty and are only appended to, so a reply without deck or safeUsers yields
     * empty lists rather than null.
     */
    private List<Integer> rackTiles = new ArrayList<Integer>();
    private String dealer;
    private int indicator;
    private int safeChips;
    private int safeChip;
    private List<String> dealers = new ArrayList<String>();
    private long gameId;

    @Override public void deserialize(JSONObject data) {
        try {
            errorCode = data.getInt("error_code");
            success = errorCode == 0;
            stackCount = data.getInt("stackCount");

            // isNull is true both for a missing key and for JSON null, so either one skips the
            // rack and leaves it empty.
            if (!data.isNull("deck")) {
                JSONArray rackTilesJsonArray = data.getJSONObject("deck").getJSONArray("tiles");

                for (int i = 0; i < rackTilesJsonArray.length(); i++) {
                    rackTiles.add(rackTilesJsonArray.getInt(i));
                }
            }

            dealer = data.getString("dealer");
            indicator = data.getInt("gosterge");
            safeChips = data.getInt("safeChips");

            // has only checks that the key exists; when it is present, it must be an object
            // holding a dealers array and safeChip, or the parse fails. Without it, safeChip stays
            // 0.
            if(data.has("safeUsers")) {
                JSONArray safeDealersJson = data.getJSONObject("safeUsers").getJSONArray("dealers");

                for (int i = 0; i < safeDealersJson.length(); i++) {
                    dealers.add(safeDealersJson.getString(i));
                }

                safeChip = data.getJSONObject("safeUsers").getInt("safeChip");
            }
            gameId = data.getLong("gameId");

        } catch (JSONException e) {
            success = false;
            Gdx.app.log("CanakOkeyPlus", "Failed parse Throw Tile response.", e);
        }
    }

    @Override public int getType() {

        return 4000;
    }

    public int getStackCount() {
        return stackCount;
    }

    public String getDealer() {
        return dealer;
    }

    public int getIndicator() {
        return indicator;
    }

    public int getSafeChips() {
        return safeChips;
    }

    public int getSafeChip() {
        return safeChip;
    }

    public List<String> getDealers() {
        return dealers;
    }

    public long getGameId() {
        return gameId;
    }

    public List<Integer> getRackTiles() {
        return rackTiles;
    }
}
