/*
 * Holds one achievement: its definition fields are read once from JSON and have only getters,
 * while progress, completion and type are plain mutable state that other code fills in through the
 * setters.
 */
package net.renroria.mobile.canakokey.core.achievement;

import org.json.JSONException;
import org.json.JSONObject;

public class AchievementModel {

    /**
     * Placeholder for unknown ids: id -1, reward and limit 0, empty texts, null type.
     */
    public static final AchievementModel NULL_ACHIEVEMENT = new AchievementModel();

    private int id;
    private String title;
    private String description;
    private String image;
    private int reward;
    private int limit;
    private int progress;
    private boolean completed;
    private AchievementType achievementType;

    /**
     * Texts are empty rather than null, so the getters on the placeholder return usable strings.
     */
    private AchievementModel() {
        id = -1;
        title = "";
        description = "";
        image = "";
    }

    /**
     * Reads one entry of the achievements asset; the type is set separately. Progress and
     * completion come later from the user's profile.
     */
    public AchievementModel(JSONObject achievement) throws JSONException {
        // Each get call throws JSONException if its key is missing or the value cannot be
        // converted, so one bad entry aborts the whole object.
        this.id = achievement.getInt("id");
        this.title = achievement.getString("title");
        this.description = achievement.getString("description");
        this.image = achievement.getString("image");
        this.reward = achievement.getInt("reward");
        this.limit = achievement.getInt("limit");
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public int getReward() {
        return reward;
    }

    public int getLimit() {
        return limit;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Stored as given: it is not clamped to limit, and completed is not derived from it.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public AchievementType getAchievementType() {
        return achievementType;
    }

    public void setAchievementType(AchievementType achievementType) {
        this.achievementType = achievementType;
    }
}
