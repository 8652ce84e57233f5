/*
 * Holds a user profile with names, profile link, email and an installed flag, plus achievement and
 * score data attached afterwards through setters. It is built either empty or from a user JSON
 * object, where each string field is read by key with an empty-string fallback. The installed
 * flag, achievements and score never come from the JSON and are filled in later by callers.
 */
package net.renroria.mobile.android.facebook.model;

import java.util.List;

import net.renroria.mobile.android.common.model.AchievementModel;
import net.renroria.mobile.android.util.JsonUtil;

import org.json.JSONObject;

public class FacebookUser {

    private String userId;
    private String name;
    private String firstName;
    private String middleName;
    private String lastName;
    private String facebookLink;
    private String email;
    private boolean isInstalled;

    private List<AchievementModel> achievements;
    private int score;


    /**
     * Produces an empty user: all string fields are null, except email, which keeps its default
     * null; achievements stay null and score stays 0.
     */
    public FacebookUser() {
        this.userId = null;
        this.name = null;
        this.firstName = null;
        this.middleName = null;
        this.lastName = null;
        this.facebookLink = null;
        this.isInstalled = false;

    }

    /**
     * Each key is read with "" as the fallback, so a key absent from the JSON leaves that field
     * empty rather than null. The keys are "id", "name", "first_name", "middle_name", "last_name",
     * "link" and "email".
     */
    public FacebookUser(JSONObject facebookUserJson) {
        this.userId = JsonUtil.getString(facebookUserJson, "id", "");
        this.name = JsonUtil.getString(facebookUserJson, "name", "");
        this.firstName = JsonUtil.getString(facebookUserJson, "first_name", "");
        this.middleName = JsonUtil.getString(facebookUserJson, "middle_name", "");
        this.lastName = JsonUtil.getString(facebookUserJson, "last_name", "");
        this.facebookLink = JsonUtil.getString(facebookUserJson, "link", "");
        this.email = JsonUtil.getString(facebookUserJson, "email", "");
        // The JSON is not consulted for this flag; callers set it through setInstalled.
        this.isInstalled = false;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) { this.name = name; }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setInstalled(boolean isInstalled) {
        this.isInstalled = isInstalled;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAchievements(List<AchievementModel> achievements) {
        this.achievements = achievements;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * Achievements and score are left out of this text form.
     */
    @Override
    public String toString() {
        return "FacebookUser{" +
                "userId='" + userId + '\'' +
                ", name='" + name + '\'' +
                ", firstName='" + firstName + '\'' +
                ", middleName='" + middleName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", facebookLink='" + facebookLink + '\'' +
                ", email='" + email + '\'' +
                ", isInstalled=" + isInstalled +
                '}';
    }
}
