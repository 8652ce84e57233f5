/*
 * Parses the notice that a player joined the table, setting success from error_code and building
 * the player's model from the nested player object with PlayerModel.buildPlayer.
 */
package net.renroria.mobile.canakokey.core.net.response;

import com.badlogic.gdx.Gdx;

import net.renroria.mobile.android.net.protocol.Response;
import net.renroria.mobile.canakokey.core.model.PlayerModel;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinTableNotificationResponse extends Response {
    private int errorCode;
    private PlayerModel player;

    public JoinTableNotificationResponse() {
    }

    @Override public void deserialize(JSONObject data) {
        try {
            errorCode = data.getInt("error_code");
            success = errorCode == 0;

            // This is read even for a non-zero error_code, so a reply without player ends in the
            // catch, and player then stays null.
            player = PlayerModel.buildPlayer(data.getJSONObject("player"));
        } catch (JSONException e) {
            success = false;
            Gdx.app.log("CanakOkeyPlus", "Failed parse join table notification response.", e);
        }
    }

    @Override public int getType() {
        return 2009;
    }

    public PlayerModel getPlayer() {
        return player;
    }
}
