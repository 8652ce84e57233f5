/*
 * Holds the signed-in player's state: a CommonPlayerModel carries chips, diamonds, level and
 * status, and this class adds experience, loyalty data, a welcome-back bonus, social login data,
 * lobby selections and tournament data. Static factories fill it from server JSON, and the update
 * overloads then fold in login payloads, user-info responses, chip notifications and end-of-game
 * results. Most methods that change chips or level post a UserInfoChangedEvent when a Bus was
 * injected; the login update and the welcome-back credit do not. A pending welcome-back amount is
 * kept out of the chip total until addWelcomeBackBonusChips adds it back.
 */
package net.renroria.mobile.canakokey.core.model;

import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import net.renroria.mobile.android.util.TextUtils;
import net.renroria.mobile.canakokey.core.model.event.UserInfoChangedEvent;
import net.renroria.mobile.canakokey.core.models.TournamentOfferModel;
import net.renroria.mobile.canakokey.core.models.TournamentUserModel;
import net.renroria.mobile.canakokey.core.net.response.ChipChangedNotificationResponse;
import net.renroria.mobile.canakokey.core.net.response.UserInfoChangeResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class UserModel {
    /**
     * Null for instances built by the no-arg constructor, which all static factories use, so those
     * instances never post events.
     */
    private Bus bus;
    /**
     * Null until a factory or update(JSONObject) fills it; every delegating getter and setter
     * dereferences it, so isInitialized() must be true first.
     */
    private CommonPlayerModel commonPlayerModel;

    private int experience;
    /**
     * Experience before the last end-of-game update, so a gain can be derived; it is 0 right after
     * a login update.
     */
    private int previousExperience;
    private String levelGroup;
    private int status;
    private long lastOnlineTime;

    /**
     * Created lazily by updateUserLoyaltyModel and cleared by resetLoyaltyModel; the loyalty
     * methods without an isLoyaltyInitialized check need it non-null.
     */
    private UserLoyaltyModel userLoyaltyModel;

    private String facebookName;
    private String facebookUserId;
    private String loginHash;
    private List<String> roster;

    /**
     * Pending welcome-back bonus. While it is positive, login and user-info updates store chips
     * minus this amount, and shouldShowWelcomeBackPopup returns true.
     */
    private long welcomeBackChips = 0L;

    /**
     * Both selection indices stay -1 until a selection is stored.
     */
    private int selectedBetIndex = -1;
    private int selectedTableFilterIndex = -1;
    private boolean isWinLastGame = false;

    /**
     * Kept as one list object; setTournamentOfferModelList replaces its contents, never the
     * reference.
     */
    private ArrayList<TournamentOfferModel> tournamentOfferModelList = new ArrayList<>();
    private TournamentUserModel tournamentUserModel;
    private TournamentUserModel expiredTournamentState;
    private String zyngaId;

    public UserModel() {
    }

    /**
     * Injection constructor used by UserModel$$InjectAdapter; only instances built here have a
     * bus.
     */
    @Inject
    public UserModel(Bus bus) {
        this.bus = bus;
    }

    /**
     * Reads a bare user object; getString, getInt and getLong throw JSONException when levelGroup,
     * exp, status or last_seen is missing. previousExperience starts at 0 and no bus is set.
     */
    public static UserModel createUserModel(JSONObject userJson) throws JSONException {
        UserModel userModel = new UserModel();

        userModel.commonPlayerModel = CommonPlayerModel.buildCommonPlayer(userJson);

        userModel.levelGroup = userJson.getString("levelGroup");

        userModel.experience = userJson.getInt("exp");
        userModel.previousExperience = 0;
        userModel.status = userJson.getInt("status");
        userModel.lastOnlineTime = userJson.getLong("last_seen");
        return userModel;
    }

    /**
     * Expects the login-style wrapper holding a user object, not the bare user object that
     * createUserModel takes.
     */
    public static UserModel createUserModelFromJson(JSONObject jsonData) throws JSONException {
        UserModel userModel = new UserModel();
        userModel.update(jsonData);
        return userModel;
    }

    /**
     * Fills only commonPlayerModel from a bare user object; experience, level group and this
     * class's status field keep their defaults.
     */
    public static UserModel createCommonPlayerModelFromJson(JSONObject jsonData) throws JSONException {
        UserModel userModel = new UserModel();
        userModel.createCommonPlayerModel(jsonData);
        return userModel;
    }

    /**
     * Guest ids start with a minus sign or are exactly "0": "-42" and "0" are guests, while "00"
     * and null are not.
     */
    public static boolean isGuestUser(String userId) {
        return userId != null && (userId.startsWith("-") || userId.equals("0"));
    }

    /**
     * Replaces the player fields with those parsed from loginJson's user object by reusing
     * createUserModel. setWelcomeBackChips must come first for the bonus to be held back; for
     * example, server chips of 10,000 with 2,000 pending are stored as 8,000, and
     * addWelcomeBackBonusChips later restores 10,000.
     */
    public void update(JSONObject loginJson) throws JSONException {
        JSONObject userJson = loginJson.getJSONObject("user");
        UserModel userModel = UserModel.createUserModel(userJson);
        this.commonPlayerModel = userModel.commonPlayerModel;
        // The welcome-back bonus is left out until its popup adds it.
        this.commonPlayerModel.setChips(this.commonPlayerModel.getChips() - welcomeBackChips);
        this.levelGroup = userModel.levelGroup;
        this.experience = userModel.experience;
        this.previousExperience = userModel.previousExperience;
        this.status = userModel.status;
        this.lastOnlineTime = userModel.lastOnlineTime;
        // createUserModel never sets isWinLastGame, so this line always resets it to false.
        this.isWinLastGame = userModel.isWinLastGame;
    }

    public void resetLoyaltyModel() {
        userLoyaltyModel = null;
    }

    /**
     * Reuses an existing loyalty model, so UserLoyaltyModel.update applies on top of earlier
     * state; call resetLoyaltyModel first to start from a new one.
     */
    public void updateUserLoyaltyModel(JSONObject userJson) throws JSONException {
        if (userLoyaltyModel == null) {
            userLoyaltyModel = new UserLoyaltyModel();
        }
        userLoyaltyModel.update(userJson);
    }


    public boolean shouldShowWelcomeBackPopup() {
        return welcomeBackChips > 0L;
    }

    public void setWelcomeBackChips(long welcomeBackChips) {
        this.welcomeBackChips = welcomeBackChips;
    }

    public long getWelcomeBackBonus() {
        return welcomeBackChips;
    }

    /**
     * Adds the held-back amount without clearing welcomeBackChips or posting an event, so a second
     * call counts the bonus twice and shouldShowWelcomeBackPopup stays true.
     */
    public void addWelcomeBackBonusChips() {
        commonPlayerModel.setChips(commonPlayerModel.getChips() + welcomeBackChips);
    }

    public void setRoster(List<String> roster) {
        this.roster = roster;
    }

    public void setFacebookUserId(String facebookUserId) {
        this.facebookUserId = facebookUserId;
    }

    /**
     * Missing diamonds and status default to 0. statusVisibility makes the status visible only
     * when it equals 1 (0 or 2 hide it), and its absence shows it. userStats is passed as null
     * when absent.
     */
    private void createCommonPlayerModel(JSONObject userJson) throws JSONException {
        String uid = userJson.getString("uid");
        String name = userJson.getString("name");

        long chips = userJson.getLong("chips");
        long diamonds = userJson.has("diamonds") ? userJson.getLong("diamonds") : 0L;
        int level = userJson.getInt("level");

        int status = userJson.has("status") ? userJson.getInt("status") : 0;

        boolean statusVisible = false;
        if (userJson.has("statusVisibility")) {
            int statusVisibility = userJson.getInt("statusVisibility");
            if (statusVisibility == 1) {
                statusVisible = true;
            }
        } else {
            // A missing statusVisibility attribute means the status is visible
            statusVisible = true;
        }

        JSONObject tournamentStatsJson = null;
        if (userJson.has("userStats")) {
            tournamentStatsJson = userJson.getJSONObject("userStats");
        }

        commonPlayerModel = CommonPlayerModel.createCommonPlayer(uid,
                name,
                chips,
                diamonds,
                level,
                status,
                statusVisible,
                tournamentStatsJson);
    }

    public boolean isLoyaltyPopupSeen() {
        // Without loyalty data this reports true, so callers treat the popup as already seen.
        return userLoyaltyModel == null ? true : userLoyaltyModel.isPopupSeen();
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

    /**
     * Sets an absolute amount and posts the change; addChips builds on this for relative changes.
     */
    public void setChips(long newChipAmount) {
        commonPlayerModel.setChips(newChipAmount);
        postUserInfoChangedEvent();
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

    public int getExperience() {
        return experience;
    }

    public boolean isGuestUser() {
        return isGuestUser(commonPlayerModel.getUserId());
    }

    public boolean isInitialized() {
        return commonPlayerModel != null;
    }

    public boolean isLoyaltyInitialized() {
        return userLoyaltyModel != null;
    }

    /**
     * Guarded by isLoyaltyInitialized, unlike the reset and value methods below, which need
     * loyalty data loaded.
     */
    public boolean isLoyaltyNewBuy() {
        return isLoyaltyInitialized() && userLoyaltyModel.isNewBuy();
    }

    public void resetLoyaltyNewBuy() {
        userLoyaltyModel.resetNewBuy();
    }

    public void addChips(long amount) {
        setChips(commonPlayerModel.getChips() + amount);
    }

    /**
     * Does nothing when the response has no player model. Diamonds, level and tournament stats are
     * copied as sent, and chips minus any pending welcome-back bonus.
     */
    public void update(UserInfoChangeResponse response) {
        PlayerModel playerModel = response.getPlayerModel();
        if (playerModel != null) {
            commonPlayerModel.setDiamonds(playerModel.getDiamonds());
            // A welcome-back bonus still pending is left out, as at the login, until its popup adds it.
            commonPlayerModel.setChips(playerModel.getChips() - welcomeBackChips);
            commonPlayerModel.setLevel(playerModel.getLevel());

            commonPlayerModel.setTournamentStatsModel(response.getPlayerModel().getCommonPlayerModel().getTournamentStatsModel());
            postUserInfoChangedEvent();
        }
    }

    public void update(ChipChangedNotificationResponse response) {
        if (response.isSuccess()) {
            // The notification carries a chip delta that is added to the current total, while the
            // level is set as an absolute value.
            commonPlayerModel.setChips(commonPlayerModel.getChips() + response.getChip());
            commonPlayerModel.setLevel(response.getLevel());
            postUserInfoChangedEvent();
        }
    }

    /**
     * End-of-game update with absolute chips and level. The old experience moves to
     * previousExperience: going from 120 to 150 leaves previous at 120 and experience at 150 until
     * resetPreviousExperience sets both to 150.
     */
    public void update(long chips, int level, int experience) {
        commonPlayerModel.setChips(chips);
        commonPlayerModel.setLevel(level);

        this.previousExperience = this.experience;
        this.experience = experience;

        postUserInfoChangedEvent();
    }

    public void resetPreviousExperience() {
        this.previousExperience = this.experience;
    }

    public int getPreviousExperience() {
        return previousExperience;
    }

    public CommonPlayerModel getCommonPlayerModel() {
        return commonPlayerModel;
    }

    /**
     * Does nothing for models built without a bus.
     */
    private void postUserInfoChangedEvent() {
        if (bus != null) {
            bus.post(new UserInfoChangedEvent());
        }
    }

    public boolean isWinLastGame() {
        return isWinLastGame;
    }

    public void setWinLastGame(boolean winLastGame) {
        this.isWinLastGame = winLastGame;
    }

    public int getLoyaltyType() {
        return userLoyaltyModel.getType();
    }

    public int getLoyaltyLevel() {
        return userLoyaltyModel.getTotalAmount();
    }

    public long getLoyaltyBuyAmount() {
        return userLoyaltyModel.getNewBuyChips();
    }

    public long getBonusBeforeNewBuy() {
        return userLoyaltyModel.getCurrentBonusBeforeNewBuy();
    }

    public boolean isLoyaltyTypeChanged() {
        return isLoyaltyInitialized() && userLoyaltyModel.isTypeChanged();
    }

    public void resetLoyaltyTypeChange() {
        userLoyaltyModel.resetTypeChange();
    }

    public boolean isLoyaltyMonthEnd() {
        return isLoyaltyInitialized() && userLoyaltyModel.isMonthEnd();
    }

    public void resetLoyaltyMonthEnd() {
        userLoyaltyModel.resetPrizeInfo();
    }

    public boolean isMonthlyBonusWon() {
        // The month-end prize counts as won whenever its chip amount is non-zero.
        return userLoyaltyModel.getMonthEndChips() != 0;
    }

    public String getLoyaltyMonthlyBonus() {
        return TextUtils.formatChipsWithDot(userLoyaltyModel.getMonthEndBonus());
    }

    public int getLoyaltyMonthlyBonusInt() {
        return userLoyaltyModel.getMonthEndBonus();
    }

    public String getLoyaltyCurrentBonus() {
        return TextUtils.formatChipsWithDot(userLoyaltyModel.getCurrentBonus());
    }

    public long getLoyaltyCurrentBonusInt() {
        return userLoyaltyModel.getCurrentBonus();
    }

    public String getLoyaltyMonthlyPrize() {
        return TextUtils.formatChipsWithDot(userLoyaltyModel.getMonthEndChips());
    }

    public String getLoyaltyMonthEndDate() {
        return userLoyaltyModel.getMonthEndDateEnd();
    }

    public String getLoyaltyMonthStartDate() {
        return userLoyaltyModel.getMonthEndDateStart();
    }

    public long getLoyaltyBuyBonus() {
        return userLoyaltyModel.getNewBuyBonus();
    }

    public String getFacebookName() {
        return facebookName;
    }

    public String getFacebookUserId() {
        return facebookUserId;
    }

    public String getLoginHash() {
        return loginHash;
    }

    public void setFacebookName(String facebookName) {
        this.facebookName = facebookName;
    }

    public void setLoginHash(String loginHash) {
        this.loginHash = loginHash;
    }

    public int getSelectedBetIndex() {
        return selectedBetIndex;
    }

    public int getSelectedTableFilterIndex() {
        return selectedTableFilterIndex;
    }

    public void setSelectedBetIndex(int selectedBetIndex) {
        this.selectedBetIndex = selectedBetIndex;
    }

    public void setSelectedTableFilterIndex(int selectedTableFilterIndex) {
        this.selectedTableFilterIndex = selectedTableFilterIndex;
    }

    public void setZyngaId(String zyngaId) {
        this.zyngaId = zyngaId;
    }

    public String getZyngaId() {
        return zyngaId;
    }

    public long getDiamonds() {
        return commonPlayerModel.getDiamonds();
    }

    public TournamentUserModel getTournamentUserModel() {
        return tournamentUserModel;
    }

    public void setTournamentUserModel(TournamentUserModel tournamentUserModel) {
        this.tournamentUserModel = tournamentUserModel;
    }

    /**
     * Copies the elements into the existing list, so a list obtained earlier from
     * getTournamentOfferModelList sees the new offers; a null argument makes addAll throw.
     */
    public void setTournamentOfferModelList(List<TournamentOfferModel> tournamentOfferModelList) {
        this.tournamentOfferModelList.clear();
        this.tournamentOfferModelList.addAll(tournamentOfferModelList);
    }

    /**
     * Returns the internal list itself, so changes the caller makes change this model.
     */
    public ArrayList<TournamentOfferModel> getTournamentOfferModelList() {
        return tournamentOfferModelList;
    }

    /**
     * Stored apart from tournamentUserModel; neither setter touches the other field.
     */
    public void setExpiredTournamentState(TournamentUserModel expiredTournamentState) {
        this.expiredTournamentState = expiredTournamentState;
    }

    public TournamentUserModel getExpiredTournamentState() {
        return expiredTournamentState;
    }
}
