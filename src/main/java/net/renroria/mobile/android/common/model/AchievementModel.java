package net.renroria.mobile.android.common.model;

import org.json.JSONObject;

/**
 * An achievement the player earned, read from the platform's achievement object ("id", "title").
 */
public class AchievementModel {
    private final String id;
    private final String title;

    public AchievementModel(JSONObject achievementJson) {
        this.id = achievementJson.optString("id");
        this.title = achievementJson.optString("title");
    }

    @Override
    public String toString() {
        return "AchievementModel{id=" + id + ", title=" + title + "}";
    }
}
