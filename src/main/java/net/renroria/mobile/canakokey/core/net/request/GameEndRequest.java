/*
 * Sends command 2007 with the final board, the last thrown tile and the game id; the board array
 * is kept by reference and read only when serialize runs.
 */
package net.renroria.mobile.canakokey.core.net.request;

import com.badlogic.gdx.Gdx;

import net.renroria.mobile.android.net.protocol.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameEndRequest extends Request {

    private int[][] board;
    private int lastThrown;
    private long gameId;

    public GameEndRequest(int[][] board, int lastThrown, long gameId) {
        this.board = board;
        this.lastThrown = lastThrown;
        this.gameId = gameId;
    }

    @Override
    public String serialize() {
        JSONObject json = new JSONObject();

        try {
            json.put("command", 2007);
            // Each row becomes a nested array and rows may differ in length; board {{1,2},{3}} is
            // sent as "board":[[1,2],[3]]. A null board or row throws NullPointerException, which
            // the catch does not handle.
            JSONArray boardJSON = new JSONArray();
            for (int i = 0; i < board.length; i++) {
                JSONArray tmp = new JSONArray();
                for (int j = 0; j < board[i].length; j++) {
                    tmp.put(board[i][j]);
                }
                boardJSON.put(tmp);
            }
            json.put("board", boardJSON);
            json.put("lastThrown", lastThrown);
            json.put("gameId", gameId);

        } catch (JSONException e) {
            Gdx.app.log("CanakOkeyPlus", "Failed to create FinishGame request.", e);
        }
        return json.toString();
    }
}
