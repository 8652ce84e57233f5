/*
 * Parses the loyalty section of a server payload into user-type definitions, a ladder of
 * bonus-point prize packages and per-amount purchase bonuses, then answers threshold and
 * next-prize queries from them. update must succeed before the query methods are used, since they
 * read the map and lists it fills and throw on empty or missing entries.
 */
package net.renroria.mobile.canakokey.core.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoyaltyInfoModel {

    /**
     * Purchase keys are looked up by position: the j-th entry of each data object is read under
     * this list's j-th key, which also becomes the chip level of bonus model j.
     */
    private static final List<String> AMOUNTS_LIST = Arrays.asList("50000", "225000", "675000", "1500000", "5000000", "25000000", "100000000");
    public class UserType {

        int type;
        String name;
        int threshold;

        UserType(int type, String name, int threshold) {
            this.type = type;
            this.name = name;
            this.threshold = threshold;
        }
    }

    /**
     * Keyed by type; update adds or replaces entries but never clears the map, so a type no longer
     * sent keeps its old values.
     */
    private Map<Integer, UserType> userTypes = new HashMap<Integer, UserType>();

    private List<LoyaltyPrizeModel> loyaltyPrizeModels = new ArrayList<LoyaltyPrizeModel>();
    private List<LoyaltyBonusModel> loyaltyBonusModels = new ArrayList<LoyaltyBonusModel>();

    public LoyaltyInfoModel() {
    }

    public void update(JSONObject jsonObject) throws Exception {
        if (jsonObject == null) {
            throw new JSONException("Invalid jsonObject");
        }

        JSONObject loyaltyInfo = jsonObject.getJSONObject("loyalty_info");

        if (loyaltyInfo == null) {
            throw new JSONException("Invalid loyaltyInfo");
        }

        JSONArray userTypesJson = loyaltyInfo.getJSONArray("user_types");
        // Exactly three user types are required; any other count rejects the payload before
        // anything is changed.
        if (userTypesJson == null || userTypesJson.length() != 3) {
            throw new JSONException("Invalid user types info" + (userTypes == null));
        }
        for (int i = 0; i < userTypesJson.length(); i++) {
            userTypes.put(userTypesJson.getJSONObject(i).getInt("type"),
                    new UserType(
                            userTypesJson.getJSONObject(i).getInt("type"),
                            userTypesJson.getJSONObject(i).getString("name"),
                            userTypesJson.getJSONObject(i).getInt("min")));
        }

        JSONArray prizeChipPackagesInfo = loyaltyInfo.getJSONArray("prize_chip_packages");
        if (prizeChipPackagesInfo == null || prizeChipPackagesInfo.length() == 0) {
            throw new JSONException("Invalid prize info: " + (prizeChipPackagesInfo == null));
        }

        // Prizes are cleared only after their array is validated but before the purchase info is
        // checked, so a later failure leaves new prizes beside old bonuses.
        loyaltyPrizeModels.clear();
        for (int i = 0; i < prizeChipPackagesInfo.length(); i++) {
            JSONObject currentPrizeObject = prizeChipPackagesInfo.getJSONObject(i);
            // Packages keep server order and only the last is flagged; the lookups below scan
            // downward and give meaningful results only when bonuses ascend.
            loyaltyPrizeModels.add(new LoyaltyPrizeModel(currentPrizeObject.getInt("bonus"), currentPrizeObject.getLong("chips"), i == prizeChipPackagesInfo.length() - 1));
        }

        JSONObject bonusValuesInfo = loyaltyInfo.getJSONObject("bonus_values");
        if (bonusValuesInfo == null) {
            throw new JSONException("Invalid bonus info");
        }
        JSONArray purchaseArray = bonusValuesInfo.getJSONArray("purchase");
        if (purchaseArray == null || purchaseArray.length() == 0) {
            throw new JSONException("Invalid purchase info: " + (purchaseArray == null));
        }

        loyaltyBonusModels.clear();
        for (int i = 0; i < purchaseArray.length(); i++) {
            JSONObject currentBonusObject = purchaseArray.getJSONObject(i);
            JSONObject priceInfo = currentBonusObject.getJSONObject("data");
            int type = currentBonusObject.getInt("type");
            // For each purchase type, entry j of its data updates bonus model j, creating it when
            // first needed, so model j collects every type's prize for amount j; more than seven
            // keys throw IndexOutOfBoundsException.
            for (int j = 0; j < priceInfo.length(); j++) {
                if (loyaltyBonusModels.size() <= j) {
                    loyaltyBonusModels.add(new LoyaltyBonusModel());
                }
                loyaltyBonusModels.get(j).setPrize(type, AMOUNTS_LIST.get(j), priceInfo.getInt(AMOUNTS_LIST.get(j)));
            }
        }


    }

    public List<LoyaltyBonusModel> getBonuses() {
        return loyaltyBonusModels;
    }


    public List<LoyaltyPrizeModel> getPrizes() {
        return loyaltyPrizeModels;
    }


    public UserType getElite() {
        return userTypes.get(13);
    }

    public UserType getVip() {
        return userTypes.get(17);
    }

    public String getType(int loyaltyType) {
        return userTypes.get(loyaltyType).name;
    }

    public long getVipThreshold() {
        return this.getVip().threshold;
    }

    public long getEliteThreshold() {
        return this.getElite().threshold;
    }

    /**
     * Returns the VIP threshold for types 13 and 17 and the elite threshold for all other types;
     * e.g. type 13 gives userTypes.get(17).threshold.
     */
    public long getThreshold(int type) {
        if (type == 13 || type == 17) {
            return userTypes.get(17).threshold;
        } else {
            return userTypes.get(13).threshold;
        }
    }

    /**
     * Scans from the top package down for the first bonus at or below currentBonus; e.g. with
     * bonuses 100, 500 and 1000, a score of 600 gives 1000 - 600 = 400, 50 gives 100 - 50 = 50,
     * and 1000 or more gives -1.
     */
    public long getNextPrizeRemaining(long currentBonus) {

        for (int i = loyaltyPrizeModels.size() - 1; i > -1; i--) {
            LoyaltyPrizeModel model = loyaltyPrizeModels.get(i);
            if (model.getBonus() <= currentBonus) {
                if (i == loyaltyPrizeModels.size() - 1) {
                    return -1;
                } else {
                    return loyaltyPrizeModels.get(i + 1).getBonus() - currentBonus;
                }
            }
        }
        return loyaltyPrizeModels.get(0).getBonus() - currentBonus;
    }

    /**
     * Same scan, but at or above the top package it returns the top package's own prize text
     * instead of a marker.
     */
    public String getNextPrize(long currentBonus) {
        for (int i = loyaltyPrizeModels.size() - 1; i > -1; i--) {
            LoyaltyPrizeModel model = loyaltyPrizeModels.get(i);
            if (model.getBonus() <= currentBonus) {
                if (i == loyaltyPrizeModels.size() - 1) {
                    return loyaltyPrizeModels.get(i).getPrizeTextDashboard();
                } else {
                    return loyaltyPrizeModels.get(i + 1).getPrizeTextDashboard();
                }
            }
        }
        return loyaltyPrizeModels.get(0).getPrizeTextDashboard();
    }

    /**
     * Returns the index of the highest package already reached, or -1 below the first.
     */
    public int getCurrentPrizeIndex(long currentBonus) {
        for (int i = loyaltyPrizeModels.size() - 1; i > -1; i--) {
            LoyaltyPrizeModel model = loyaltyPrizeModels.get(i);
            if (model.getBonus() <= currentBonus) {
                return i;
            }
        }
        return -1;
    }

}
