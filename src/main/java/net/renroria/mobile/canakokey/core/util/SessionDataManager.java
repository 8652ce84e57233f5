/*
 * Keeps per-session counters for games played and Chartboost ads shown in an in-memory map, so
 * they start again at zero with each new instance.
 */
package net.renroria.mobile.canakokey.core.util;

import java.util.HashMap;
import java.util.Map;

public class SessionDataManager {

    final private Map<String, Object> sessionData;

    public SessionDataManager() {
        sessionData = new HashMap<String, Object>();
    }

    public void increasePlayedGameCount() {
        sessionData.put("player_session_game_count", 1 + getIntData("player_session_game_count", 0));
    }

    public int getCBAdShowCount() {
        return getIntData("player_session_ad_show_count", 0);
    }

    public int getPlayedGameCount() {
        return getIntData("player_session_game_count", 0);
    }

    public void increaseCBAdShowCount() {
        sessionData.put("player_session_ad_show_count", 1 + getIntData("player_session_ad_show_count", 0));
    }

    private int getIntData(String key, int defaultVal) {
        // Missing keys read as defaultVal; stored values must be Integer, which the two increase
        // methods ensure by storing boxed ints.
        return sessionData.get(key) != null ? (Integer)sessionData.get(key) : defaultVal;
    }
}
