/*
 * Parses the daily bonus response into the current sequence, the bonus totals with and without a
 * video, the bonus rate, the admob_min_level value, five per-day amounts and optional ad data.
 * Objects are made only through buildDailyBonus and have no setters. The bonus list, however, is
 * returned directly by getAllBonuses.
 */
package net.renroria.mobile.canakokey.core.model;

import java.util.ArrayList;

import net.renroria.mobile.android.util.JsonUtil;
import net.renroria.mobile.canakokey.core.video.AdmobDataModel;

import org.json.JSONException;
import org.json.JSONObject;

public class DailyBonusModel {

    private int sequence;
    private long totalBonus;
    private int bonusRate;
    private int minLevel;
    private long totalBonusWithVideo;
    private AdmobDataModel admobDataModel;
    private ArrayList<Long> allBonuses;

    private DailyBonusModel() {
        allBonuses = new ArrayList<Long>();
    }

    public static DailyBonusModel buildDailyBonus(JSONObject dailyBonusJson) throws JSONException {
        DailyBonusModel dailyBonusModel = new DailyBonusModel();

        // Scalar keys are read through JsonUtil, with a fallback argument of 0.
        dailyBonusModel.sequence = JsonUtil.getInt(dailyBonusJson, "sequence", 0);
        dailyBonusModel.totalBonus = JsonUtil.getLong(dailyBonusJson, "total_bonus", 0);
        dailyBonusModel.bonusRate = JsonUtil.getInt(dailyBonusJson, "bonus_rate", 0);
        dailyBonusModel.minLevel = JsonUtil.getInt(dailyBonusJson, "admob_min_level", 0);
        dailyBonusModel.totalBonusWithVideo = JsonUtil.getLong(dailyBonusJson, "total_bonus_admob", 0);

        // Build all total_bonuses
        JSONObject allBonusesJson = dailyBonusJson.getJSONObject("total_bonus_everday");

        // Reads keys "1" through "5" in order, so index 0 holds day 1 and index 4 holds day 5. The
        // enclosing "total_bonus_everday" object itself is required, and getJSONObject throws when
        // it is missing.
        for (int i = 1; i < 6; i++) {
            dailyBonusModel.allBonuses.add(JsonUtil.getLong(allBonusesJson, String.valueOf(i), 0));
        }

        // isNull is true both for an absent key and for a JSON null, so in either case
        // admobDataModel stays null.
        if(!dailyBonusJson.isNull("admob")) {
            JSONObject admobObject = dailyBonusJson.getJSONObject("admob");
            dailyBonusModel.admobDataModel = new AdmobDataModel(admobObject);
        }

        return dailyBonusModel;
    }

    public int getBonusRate() {
        return bonusRate;
    }

    public int getSequence() {
        return sequence;
    }

    public long getTotalBonus() {
        return totalBonus;
    }

    public long getTotalBonusWithVideo() {
        return totalBonusWithVideo;
    }

    public AdmobDataModel getAdmobDataModel() {
        return admobDataModel;
    }

    public int getMinLevel() {
        return minLevel;
    }

    public ArrayList<Long> getAllBonuses() {
        return allBonuses;
    }

}
