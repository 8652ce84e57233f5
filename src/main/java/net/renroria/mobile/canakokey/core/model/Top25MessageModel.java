/*
 * Turns a JSON array of ranked players into a list of Top25PlayerModel, kept in array order. An
 * entry that fails to parse is logged and skipped, and each deserialize call appends to the same
 * list, so a reused instance keeps its earlier entries.
 */
package net.renroria.mobile.canakokey.core.model;

import com.badlogic.gdx.Gdx;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Top25MessageModel {
    private List<Top25PlayerModel> top25 = new ArrayList<Top25PlayerModel>(25);

    public void deserialize(JSONArray top25JsonArray) {
        for (int i = 0; i < top25JsonArray.length(); i++) {
            try {
                // Entries are appended one by one, so list order follows the JSON array
                // order.
                top25.add(Top25PlayerModel.buildTop25PlayerModel(top25JsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                Gdx.app.log("Top25MessageModel", e.getMessage(), e);
            }
        }
    }

    public List<Top25PlayerModel> getTop25() {
        return top25;
    }
}
