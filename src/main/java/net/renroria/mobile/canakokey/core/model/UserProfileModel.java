/*
 * Parses a player's profile response into a UserModel plus career counters and an achievement
 * list. createFromJson first builds the UserModel from the whole response through its login-style
 * update. It then reads the counters and both achievement arrays from the same user object. The
 * remaining methods only return the parsed values.
 */
package net.renroria.mobile.canakokey.core.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileModel {
    private UserModel userModel;
    private int gameCount;
    private long biggestWin;
    private long biggestPotWin;
    private int winCount;
    private int brokenPotCount;
    private long membershipStart;
    /**
     * Null until createFromJson stores the parsed list.
     */
    private List<Achievement> achievementList;

    /**
     * One achievement entry; date stays 0 for unfinished entries, since only completed ones carry
     * it.
     */
    public static class Achievement {
        public int id;
        public long date;
        public int progress;
        public boolean completed;
    }

    /**
     * The JSON keys differ from the field names: biggestSafe fills biggestPotWin and safeCount
     * fills brokenPotCount. All counters and both achievement arrays are required and throw
     * JSONException when missing. create_date is optional, and without it membershipStart stays 0.
     */
    public static UserProfileModel createFromJson(JSONObject jsonData) throws JSONException {
        UserProfileModel userProfileModel = new UserProfileModel();
        userProfileModel.userModel = UserModel.createUserModelFromJson(jsonData);
        if(jsonData.has("user")){
            JSONObject userJson = jsonData.getJSONObject("user");
            userProfileModel.gameCount = userJson.getInt("gameCount");
            userProfileModel.biggestWin = userJson.getLong("biggestWin");
            userProfileModel.biggestPotWin = userJson.getLong("biggestSafe");
            userProfileModel.brokenPotCount = userJson.getInt("safeCount");
            userProfileModel.winCount = userJson.getInt("winCount");
            if(userJson.has("create_date")){
                userProfileModel.membershipStart = userJson.getLong("create_date");
            }

            // Completed achievements are added first, then waiting ones, each in array order.
            List<Achievement> achievementList = new ArrayList<Achievement>();

            JSONArray completedAchievements = userJson.getJSONArray("achievements");
            for(int i = 0; i < completedAchievements.length(); i++){
                JSONObject json = completedAchievements.getJSONObject(i);
                Achievement achievement = new Achievement();
                achievement.id = json.getInt("code");
                achievement.date = json.getLong("date");
                // userCount becomes progress for both completed and waiting entries.
                achievement.progress = json.getInt("userCount");
                achievement.completed = true;
                achievementList.add(achievement);
            }

            JSONArray waitingAchievements = userJson.getJSONArray("waitingAchievements");
            for(int i = 0; i < waitingAchievements.length(); i++){
                JSONObject json = waitingAchievements.getJSONObject(i);
                Achievement achievement = new Achievement();
                achievement.id = json.getInt("code");
                achievement.progress = json.getInt("userCount");
                achievement.completed = false;
                achievementList.add(achievement);
            }

            userProfileModel.setAchievementList(achievementList);
        }
        return userProfileModel;
    }

    public UserModel getUserModel() {
        return userModel;
    }

    public int getGameCount() {
        return gameCount;
    }

    public long getBiggestWin() {
        return biggestWin;
    }

    public int getBrokenPotCount() {
        return brokenPotCount;
    }

    public long getBiggestPotWin() {
        return biggestPotWin;
    }

    public long getMembershipStart() {
        return membershipStart;
    }

    public List<Achievement> getAchievementList() {
        return achievementList;
    }

    public void setAchievementList(List<Achievement> achievementList) {
        this.achievementList = achievementList;
    }

    public int getWinCount() {
        return winCount;
    }
}
