/*
 * Reads the lobby table list: the error code through setErrorCode, success when it is zero, and on
 * success each tableList entry as a LobbyTableModel plus the user count.
 */
package net.renroria.mobile.canakokey.core.net.response;

import com.badlogic.gdx.Gdx;

import java.util.ArrayList;
import java.util.List;

import net.renroria.mobile.android.net.protocol.Response;
import net.renroria.mobile.canakokey.core.model.LobbyTableModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TableListResponse extends Response {
    private List<LobbyTableModel> tables = new ArrayList<LobbyTableModel>();
    private int userCount;
    private int errorCode;

    @Override
    public void deserialize(JSONObject data) {
        try {
            // The code is stored in the field before success is derived from that field, so these
            // two lines must stay in this order.
            setErrorCode(data.getInt("error_code"));
            success = errorCode == 0;
            if (success) {
            JSONArray array = data.getJSONArray("tableList");
                // Tables are appended in array order, and the list is not cleared here, so a
                // second deserialize on the same object appends to it. If an entry fails to build,
                // earlier tables stay in the list, userCount is not read and success becomes
                // false.
                for (int i = 0; i < array.length(); i++){
                    LobbyTableModel lobbyTableModel = LobbyTableModel.buildLobbyTable(array.getJSONObject(i));
                    tables.add(lobbyTableModel);
                }
                userCount = data.getInt("userCount");
            }
        } catch (JSONException e) {
            success = false;
            Gdx.app.log("CanakOkey", "Failed to parse json (TableListResponse).", e);
        }
    }

    @Override
    public int getType() {
        return 1005;
    }

    public List<LobbyTableModel> getTables() {
        return tables;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getUserCount() {
        return userCount;
    }
}
