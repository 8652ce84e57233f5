/*
 * Represents a player's public profile: id, name, chips, diamonds, level, loyalty, status
 * visibility and optional tournament stats. The constructor is private, so instances come only
 * from three factories: a minimal one, one taking every field, and one parsing server JSON whose
 * keys are all optional. Equality and hashing use the user id alone, and the crown checks read the
 * tournament stats.
 */
package net.renroria.mobile.canakokey.core.model;

import net.renroria.mobile.canakokey.core.models.TournamentStatsModel;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonPlayerModel {
    private String userId;
    private String name;
    private long chips;
    private long diamonds;
    private int level;
    private int loyalty;
    private boolean statusVisibility;
    private TournamentStatsModel tournamentStatsModel;

    private CommonPlayerModel() {

    }

    /**
     * Diamonds stay 0 and no tournament stats are attached; status visibility starts true.
     */
    public static CommonPlayerModel createBasicPlayer(String userId, String name) {
        CommonPlayerModel commonPlayerModel = new CommonPlayerModel();
        commonPlayerModel.name = name;
        commonPlayerModel.userId = userId;

        commonPlayerModel.chips = 0;
        commonPlayerModel.level = 0;
        commonPlayerModel.loyalty = 0;
        commonPlayerModel.statusVisibility = true;

        return commonPlayerModel;
    }

    public static CommonPlayerModel createCommonPlayer(String userId, String name, long chips, long diamonds, int level, int loyalty, boolean statusVisibility, JSONObject userStats) {
        CommonPlayerModel commonPlayerModel = new CommonPlayerModel();
        commonPlayerModel.name = name;
        commonPlayerModel.userId = userId;
        commonPlayerModel.chips = chips;
        commonPlayerModel.diamonds = diamonds;
        commonPlayerModel.level = level;
        commonPlayerModel.loyalty = loyalty;
        commonPlayerModel.statusVisibility = statusVisibility;
        // A null stats object leaves tournamentStatsModel null, so both crown checks return false.
        if (userStats != null) {
            commonPlayerModel.setTournamentStatsModel(new TournamentStatsModel(userStats));
        }

        return commonPlayerModel;
    }

    /**
     * Every key is optional, and an absent key leaves its field at the Java default. So
     * statusVisibility is false here unless the JSON sets it, unlike createBasicPlayer.
     */
    public static CommonPlayerModel buildCommonPlayer(JSONObject jsonData) throws JSONException {
        CommonPlayerModel commonPlayerModel = new CommonPlayerModel();
        if (jsonData.has("chips")) {
            commonPlayerModel.chips = jsonData.getLong("chips");
        }

        if (jsonData.has("diamonds")) {
            commonPlayerModel.diamonds = jsonData.getLong("diamonds");
        }

        if (jsonData.has("level")) {
            commonPlayerModel.level = jsonData.getInt("level");
        }

        // "name" wins over "userName" when both exist, and "userId" likewise wins over "uid"
        // below; with neither key present, the field stays null.
        if (jsonData.has("name")) {
            commonPlayerModel.name = jsonData.getString("name");
        } else if (jsonData.has("userName")) {
            commonPlayerModel.name = jsonData.getString("userName");
        }

        if (jsonData.has("userId")) {
            commonPlayerModel.userId = jsonData.getString("userId");
        } else if (jsonData.has("uid")) {
            commonPlayerModel.userId = jsonData.getString("uid");
        }

        if (jsonData.has("status")) {
            // The server's "status" value is stored as loyalty.
            commonPlayerModel.loyalty = jsonData.getInt("status");
        }

        if (jsonData.has("statusVisibility")) {
            // Only the integer 1 means visible; 0, 2 or any other number gives false.
            commonPlayerModel.statusVisibility = jsonData.getInt("statusVisibility") == 1;
        }

        if (jsonData.has("userStats")) {
            commonPlayerModel.setTournamentStatsModel(new TournamentStatsModel(jsonData.getJSONObject("userStats")));
        }

        return commonPlayerModel;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public long getChips() {
        return chips;
    }

    public int getLevel() {
        return level;
    }

    public void setChips(long newChipAmount) {
        this.chips = newChipAmount;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if ((object == null) || (getClass() != object.getClass())) {
            return false;
        }

        CommonPlayerModel that = (CommonPlayerModel) object;

        // Two players with the same user id are equal even if their names or chips differ. userId
        // must be set, since it is dereferenced here and in hashCode.
        if (!userId.equals(that.userId)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return userId.hashCode();
    }

    @Override
    public String toString() {
        // For example, name "player" with 1500 chips at level 7 yields "player, 1500, 7".
        return name + ", " + chips + ", " + level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLoyalty() {
        return loyalty;
    }

    public boolean isStatusVisible() {
        return statusVisibility;
    }

    public long getDiamonds() {
        return diamonds;
    }

    public void setDiamonds(long newDiamonds) {
        this.diamonds = newDiamonds;
    }

    public void setTournamentStatsModel(TournamentStatsModel tournamentStatsModel) {
        this.tournamentStatsModel = tournamentStatsModel;
    }

    public TournamentStatsModel getTournamentStatsModel() {
        return tournamentStatsModel;
    }

    public boolean hasGoldCrown() {
        return tournamentStatsModel != null && tournamentStatsModel.getTournamentWinGoldCount() > 0;
    }

    public boolean hasSilverCrown() {
        return tournamentStatsModel != null && tournamentStatsModel.getTournamentWinSilverCount() > 0;
    }

    /**
     * True when stats are absent, or when both the gold and the silver win counts are zero or
     * below.
     */
    public boolean hasNotAnyCrown() {
        return !hasGoldCrown() && !hasSilverCrown();
    }
}
