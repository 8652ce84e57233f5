/*
 * Collects newly won achievements into a map from achievement code to chip reward; success is
 * never set, and parse errors are only logged.
 */
package net.renroria.mobile.canakokey.core.net.response;

import com.badlogic.gdx.Gdx;

import java.util.HashMap;
import java.util.Map;

import net.renroria.mobile.android.net.protocol.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Example:
 * {"type":1991,"achievements":[{"code":5,"chip":15000000}]}
 */
public class ClientWinAchievementResponse extends Response {
    /**
     * Starts empty and is returned as is, so a failed parse still yields a non-null map.
     */
    private Map<Integer, Integer> achievements = new HashMap<Integer, Integer>();

    @Override public void deserialize(JSONObject jsonObject) {
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("achievements");
            for (int i=0; i<jsonArray.length(); i++) {
                JSONObject achievement = (JSONObject) jsonArray.get(i);
                // A repeated code keeps the chip value of its last entry, and entries read before
                // a failure stay in the map.
                achievements.put(achievement.getInt("code"), achievement.getInt("chip"));
            }
        } catch (JSONException e) {
            Gdx.app.log("CanakOkey", "Unable to parse ClientWinAchievementReponse.", e);
        }
    }

    @Override public int getType() {
        return 1991;
    }

    public Map<Integer, Integer> getAchievements() {
        return achievements;
    }
}
