/*
 * Represents one player, either parsed from server JSON or created as a bot. Identity data (id,
 * name, chips, diamonds, level) sits in a CommonPlayerModel, and the matching getters and setters
 * here forward to it. Seat values such as position, gift, going-double and dealer flags are stored
 * directly on this object. The constructor is private, so instances come only from the static
 * factories, and each factory sets the common model. Equality and hashing use the common model
 * alone, so seat fields never affect them.
 */
package net.renroria.mobile.canakokey.core.model;

import net.renroria.mobile.canakokey.core.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerModel {
    private CommonPlayerModel commonPlayerModel;

    private int experience;
    private String levelGroup;

    //These variables are used for only player who sits on table.
    private int status;
    /**
     * A negative position marks a spectator. The -1 stays when a factory sets no position, for
     * example when the JSON has no "position" key.
     */
    private int position = -1;
    private int giftId;
    private boolean bot;
    private boolean isGoingDouble;
    private boolean isDealer;

    private PlayerModel() {
    }

    /**
     * Bots get only an id and the shared bot name; every other common field is left to
     * createBasicPlayer.
     */
    public static PlayerModel buildBotPlayer(long botId, int position) {
        PlayerModel playerModel = new PlayerModel();
        playerModel.commonPlayerModel = CommonPlayerModel.createBasicPlayer(String.valueOf(botId), Constants.BOT_NAME);
        playerModel.bot = true;
        playerModel.position = position;
        return playerModel;
    }

    /**
     * Reads only "uid" and "position", and both are required: a missing key makes getString or
     * getInt throw JSONException.
     */
    public static PlayerModel buildBotPlayer(JSONObject playerJson) throws JSONException {
        PlayerModel playerModel = new PlayerModel();
        playerModel.commonPlayerModel = CommonPlayerModel.createBasicPlayer(String.valueOf(playerJson.getString("uid")), Constants.BOT_NAME);
        playerModel.bot = true;
        playerModel.position = playerJson.getInt("position");
        return playerModel;
    }

    /**
     * "uid", "name", "chips" and "level" are required and throw JSONException when absent. Every
     * other key is optional and falls back to a default.
     */
    public static PlayerModel buildPlayer(JSONObject playerJson) throws JSONException {
        PlayerModel playerModel = new PlayerModel();

        String userId = playerJson.getString("uid");
        String name = playerJson.getString("name");
        long chips = playerJson.getLong("chips");
        long diamonds = playerJson.has("diamonds") ? playerJson.getLong("diamonds") : 0;
        int level = playerJson.getInt("level");
        int status = playerJson.has("status") ? playerJson.getInt("status") : 0;
        // Status is visible unless the JSON says otherwise. An absent "statusVisibility" gives
        // true, and a present one counts only 1 as visible, so 0 or 2 hide it.
        boolean statusVisible = false;
        if (playerJson.has("statusVisibility")) {
            statusVisible = playerJson.getInt("statusVisibility") == 1;
        } else {
            statusVisible = true;
        }
        JSONObject userStats = playerJson.has("userStats") ? playerJson.getJSONObject("userStats") : null;
        playerModel.commonPlayerModel = CommonPlayerModel.createCommonPlayer(userId, name, chips, diamonds, level, status, statusVisible, userStats);

        if(playerJson.has("exp")) {
            playerModel.experience = playerJson.getInt("exp");
        }
        if(playerJson.has("levelGroup")) {
            playerModel.levelGroup = playerJson.getString("levelGroup");
        }
        // The same "status" value goes into the common model above and into this object's own
        // status field.
        if (playerJson.has("status")) {
            playerModel.status = playerJson.getInt("status");
        }
        if (playerJson.has("position")) {
            playerModel.position = playerJson.getInt("position");
        }
        if (playerJson.has("giftId")) {
            playerModel.giftId = playerJson.getInt("giftId");
        }
        if (playerJson.has("goingDouble")) {
            playerModel.isGoingDouble = playerJson.getBoolean("goingDouble");
        }
        return playerModel;
    }

    public int getExperience() {
        return experience;
    }

    public String getLevelGroup() {
        return levelGroup;
    }

    public int getPosition() {
        return position;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public int getGiftId() {
        return this.giftId;
    }

    /**
     * A gift id of 0 means no gift, which is also the value for a player built without a "giftId"
     * key.
     */
    public boolean hasGift() {
        return getGiftId() != 0;
    }

    public boolean isGoingDouble(){
        return isGoingDouble;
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

    public long getDiamonds() {
        return commonPlayerModel.getDiamonds();
    }

    public int getLevel() {
        return commonPlayerModel.getLevel();
    }

    public boolean isSpectator() {
        return position < 0;
    }

    public boolean isBot() {
        return bot;
    }

    /**
     * Bot ids are the numeric strings -1 through -4, so "-3" gives true while "0" and "-5" give
     * false. A non-numeric id makes Long.valueOf throw NumberFormatException.
     */
    public static boolean checkBot(String userId) {
        long id = Long.valueOf(userId);
        return id < 0 && id >= -4;
    }

    public void setLevelGroup(String levelGroup) {
        this.levelGroup = levelGroup;
    }

    public void setExperience(int experience) {
        this.experience = experience;
    }

    public void setChips(long newChipAmount) {
        commonPlayerModel.setChips(newChipAmount);
    }

    /**
     * A negative amount lowers the count. The sum goes back through setChips, so the common model
     * stays the only holder of chips.
     */
    public void addChips(long amount) {
        setChips(commonPlayerModel.getChips() + amount);
    }

    public void setLevel(int level) {
        commonPlayerModel.setLevel(level);
    }

    public void setGoingDouble(boolean isGoingDouble) {
        this.isGoingDouble = isGoingDouble;
    }

    public CommonPlayerModel getCommonPlayerModel() {
        return commonPlayerModel;
    }

    public void setDealer(boolean value){
    	isDealer = value;
    }

    public boolean isDealer() {
        return isDealer;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        PlayerModel that = (PlayerModel) o;

        // Only the common model is compared, matching hashCode below.
        if (!commonPlayerModel.equals(that.commonPlayerModel)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = commonPlayerModel.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Falls back to plain "Player" when no common model is set.
        return commonPlayerModel != null ? "Player : " + commonPlayerModel.toString() : "Player";
    }

}
