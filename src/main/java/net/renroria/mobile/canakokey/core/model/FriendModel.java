/*
 * Wraps a CommonPlayerModel with friend-list data: online and in-table flags, the last seen time,
 * and whether the friend is a Facebook friend. buildFriend parses the server JSON, and most
 * identity getters delegate to the wrapped player. Equality follows that player's user id.
 * NULL_FRIEND_MODEL serves as an empty marker that isNotNull tests against.
 */
package net.renroria.mobile.canakokey.core.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FriendModel
 * <p/>
 * Stores the common instance for facebook and other friends.
 */
public class FriendModel {

    /**
     * Its commonPlayerModel is null, so delegating getters such as getUserId would throw
     * NullPointerException on it; only equality checks are meaningful.
     */
    public static final FriendModel NULL_FRIEND_MODEL = new FriendModel();

    public CommonPlayerModel commonPlayerModel;
    private boolean isOnline;
    private boolean isFacebookFriend;
    private long lastOnlineTime;
    private boolean isInTable;

    /**
     * uid and name are required, and getString throws JSONException if either is missing. chips,
     * diamonds, level and status default to 0. statusVisibility defaults to true, matching
     * createBasicPlayer rather than buildCommonPlayer.
     */
    public static FriendModel buildFriend(JSONObject jsonData) throws JSONException {
        FriendModel friendModel = new FriendModel();

        // Parse common_player data
        String uid = jsonData.getString("uid");
        String name = jsonData.getString("name");
        long chips = jsonData.has("chips") ? jsonData.getLong("chips") : 0;
        long diamonds = jsonData.has("diamonds") ? jsonData.getLong("diamonds") : 0;
        int level = jsonData.has("level") ? jsonData.getInt("level") : 0;
        int status = jsonData.has("status") ? jsonData.getInt("status") : 0;

        boolean statusVisibility = true;

        if (jsonData.has("statusVisibility")) {
            statusVisibility = jsonData.getInt("statusVisibility") == 1;
        }


        // userStats is passed on only when present, so a friend without it has no crowns.
        CommonPlayerModel commonPlayerModel = CommonPlayerModel.createCommonPlayer(uid, name, chips, diamonds, level, status, statusVisibility,
                                                                                   jsonData.has("userStats") ? jsonData.getJSONObject("userStats") : null);

        friendModel.commonPlayerModel = commonPlayerModel;

        // Absent flags stay false, and an absent last_seen stays 0.
        if (jsonData.has("online")) {
            friendModel.isOnline = jsonData.getBoolean("online");
        }

        if (jsonData.has("isInTable")) {
            friendModel.isInTable = jsonData.getBoolean("isInTable");
        }

        if(jsonData.has("last_seen")) {
            friendModel.lastOnlineTime = jsonData.getLong("last_seen");
        }

        if (jsonData.has("fType")) {
            // fType is read with getBoolean, so it must hold a boolean or the text true or false;
            // a number makes it throw JSONException.
            friendModel.isFacebookFriend = jsonData.getBoolean("fType");
        }

        return friendModel;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public boolean isInTable() {
        return isInTable;
    }

    public long getLastOnlineTime() {
        return lastOnlineTime;
    }

    public boolean isFacebookFriend() {
        return isFacebookFriend;
    }

    public String getUserId() {
        return commonPlayerModel.getUserId();
    }

    public String getName() {
        return commonPlayerModel.getName();
    }

    public long getChips() {
        return commonPlayerModel.getChips();
    }

    public int getLevel() {
        return commonPlayerModel.getLevel();
    }

    public int getLoyalty() {
        return commonPlayerModel.getLoyalty();
    }

    public boolean isStatusVisibility() {
        return commonPlayerModel.isStatusVisible();
    }

    public void setOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public void setInTable(boolean isInTable) {
        this.isInTable = isInTable;
    }

    /**
     * Opposite meaning as {@link #isOnline}
     *
     * @return true if not online
     */
    public boolean isOffline() {
        return !isOnline;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if ((object == null) || (getClass() != object.getClass())) {
            return false;
        }

        FriendModel that = (FriendModel) object;

        // Compares only the wrapped players, so two friends with the same user id are equal even
        // if their online or table flags differ. Two models that both lack a player are also
        // equal.
        if (commonPlayerModel != null ? !commonPlayerModel.equals(that.commonPlayerModel) : that.commonPlayerModel != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return commonPlayerModel != null ? commonPlayerModel.hashCode() : 0;
    }

    public boolean isNotNull() {
        // Every friend from buildFriend has a player, and a non-null player never equals the
        // marker's null one. So this returns true for such friends and false only for models
        // without a player.
        return !equals(FriendModel.NULL_FRIEND_MODEL);
    }
}
