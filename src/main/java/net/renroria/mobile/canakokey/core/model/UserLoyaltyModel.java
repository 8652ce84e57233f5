/*
 * Keeps a user's loyalty state from a server JSON message: type, bonus, total amount, whether the
 * type changed and the info popup was seen, plus an optional new-purchase bonus and an optional
 * last-month prize. update fills it from the "user_info" object. The reset methods clear the
 * optional parts once the caller has handled them, and the getters answer according to whether
 * those parts are present.
 */
package net.renroria.mobile.canakokey.core.model;

import net.renroria.mobile.android.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoyaltyModel {

    private int bonus;
    private int type;
    private int oldType;
    private int newType;
    private int totalAmount;
    private boolean typeChange;
    private boolean popupSeen;
    private EarnedBonus earnedBonus;
    private PrizeInfo lastPrizeInfo;

    /**
     * The two optional objects are read only when present and not a string; isNull is checked
     * first because it is true for a missing key, which keeps get from throwing. When skipped,
     * earnedBonus and lastPrizeInfo keep whatever an earlier update or reset left, and oldType and
     * newType likewise keep their old values when type_change is false.
     */
    public void update(JSONObject buffer) throws JSONException {
        JSONObject userInfoBuffer = buffer.getJSONObject("user_info");
        this.type = userInfoBuffer.getInt("type");
        this.bonus = userInfoBuffer.getInt("bonus");
        this.totalAmount = userInfoBuffer.getInt("total_amount");
        if (!userInfoBuffer.isNull("earn_bonus_info") && !(userInfoBuffer.get("earn_bonus_info") instanceof String)) {
            this.earnedBonus = new EarnedBonus();
            this.earnedBonus.update(userInfoBuffer.getJSONObject("earn_bonus_info"));
        }
        this.typeChange = userInfoBuffer.getBoolean("type_change");
        if (typeChange) {
            JSONObject typeInfo = userInfoBuffer.getJSONObject("type_change_info");
            this.newType = typeInfo.getInt("new_type");
            this.oldType = typeInfo.getInt("old_type");
        }
        this.popupSeen = userInfoBuffer.getBoolean("seen_info_popup");
        if (!userInfoBuffer.isNull("last_month_prize_info")
                && !(userInfoBuffer.get("last_month_prize_info") instanceof String)) {
            this.lastPrizeInfo = new PrizeInfo();
            this.lastPrizeInfo.update(userInfoBuffer.getJSONObject("last_month_prize_info"));
        }

    }

    public boolean isPopupSeen() {
        return popupSeen;
    }

    public int getType() {
        return type;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    /**
     * Example: bonus 120 with an earned bonus of 20 gives 100; with no earned bonus it returns
     * bonus unchanged.
     */
    public int getCurrentBonusBeforeNewBuy() {
        return bonus - getNewBuyBonus();
    }

    public boolean isNewBuy() {
        return earnedBonus != null;
    }

    public long getNewBuyChips() {
        return (earnedBonus == null) ? 0 : earnedBonus.chips;
    }

    public int getNewBuyBonus() {
        return (earnedBonus == null) ? 0 : earnedBonus.bonus;
    }

    public boolean isTypeChanged() {
        return typeChange;
    }

    /**
     * Clearing earnedBonus makes isNewBuy false, and the new-buy getters return 0 until an update
     * brings a new earn_bonus_info.
     */
    public void resetNewBuy() {
        earnedBonus = null;
    }

    /**
     * oldType and newType are left as they were; only the flag is cleared.
     */
    public void resetTypeChange() {
        typeChange = false;
    }

    public boolean isMonthEnd() {
        return lastPrizeInfo != null;
    }

    /**
     * Valid only while isMonthEnd is true: the month-end getters read lastPrizeInfo directly, and
     * it is null otherwise.
     */
    public long getMonthEndChips() {
        return lastPrizeInfo.chips;
    }

    public int getCurrentBonus() {
        return bonus;
    }

    public int getMonthEndBonus() {
        return lastPrizeInfo.bonus;
    }

    public String getMonthEndDateStart() {
        return lastPrizeInfo.dateStart;
    }

    public String getMonthEndDateEnd() {
        return lastPrizeInfo.dateEnd;
    }

    public void resetPrizeInfo() {
        lastPrizeInfo = null;
    }

    private class PrizeInfo {

        long chips;
        int bonus;
        String dateStart;
        String dateEnd;

        public void update(JSONObject jsonObject) throws JSONException {
            this.bonus = jsonObject.getInt("bonus");
            this.chips = jsonObject.getLong("chips");
            // The start and finish strings are kept exactly as sent; no date parsing happens here.
            JSONObject dateJson = jsonObject.getJSONObject("date");
            this.dateStart = dateJson.getString("start");
            this.dateEnd = dateJson.getString("finish");
        }

    }

    private class EarnedBonus {
        int bonus;
        long chips;
        long diamonds;
        float tranAmount;
        String type;

        public void update(JSONObject jsonObject) throws JSONException {
            this.bonus = jsonObject.getInt("bonus");
            this.chips = jsonObject.getLong("chips");
            // diamonds goes through JsonUtil with 0 passed as the default, while every other key
            // here uses an org.json getter that throws JSONException when the key is missing.
            this.diamonds = JsonUtil.getLong(jsonObject, "diamonds", 0l);
            this.tranAmount = (float) jsonObject.getDouble("transaction_amount");
            this.type = jsonObject.getString("type");
        }
    }
}
