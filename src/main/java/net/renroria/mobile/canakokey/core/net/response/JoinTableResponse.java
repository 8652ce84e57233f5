/*
 * Parses the join-table reply: on a zero error_code, it builds the table model from the whole
 * reply and, when a complete timeBonus block is present, a TimeChestModel; on any other code, both
 * models stay null.
 */
package net.renroria.mobile.canakokey.core.net.response;

import com.badlogic.gdx.Gdx;

import net.renroria.mobile.android.net.protocol.Response;
import net.renroria.mobile.canakokey.core.model.GameTableModel;
import net.renroria.mobile.core.ui.model.TimeChestModel;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinTableResponse extends Response {
    private int errorCode;
    private GameTableModel gameTableModel;
    private TimeChestModel timeChestModel;

    public JoinTableResponse() {
    }

    @Override public void deserialize(JSONObject data) {
        try {
            errorCode = data.getInt("error_code");
            success = errorCode == 0;
            if (success) {
                gameTableModel = GameTableModel.buildGameTable(data);
                if (!data.isNull("timeBonus")) {
                    JSONObject timeBonus = data.getJSONObject("timeBonus");
                    // All three fields must be present and non-null, since isNull is true for
                    // missing keys too; a partial block leaves timeChestModel null rather than
                    // failing the parse.
                    if (!timeBonus.isNull("bonusType") && !timeBonus.isNull("isReadyToCollect") && !timeBonus.isNull("remainingTimeToCollect")) {
                        timeChestModel = new TimeChestModel(timeBonus.getInt("bonusType"),
                                timeBonus.getLong("remainingTimeToCollect"), timeBonus.getBoolean("isReadyToCollect"));
                    }
                }
            }
        } catch (JSONException e) {
            success = false;
            // The raw reply is appended to the log message to show what failed to parse.
            Gdx.app.log("CanakOkeyPlus", "Failed parse join table response." + data, e);
        }
    }

    @Override public int getType() {
        return 2001;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public GameTableModel getGameTableModel() {
        return gameTableModel;
    }

    public TimeChestModel getTimeChestModel() {
        return timeChestModel;
    }
}
