/*
 * Fixed set of gift categories, each pairing a numeric id with a localization key. The ids do not
 * follow declaration order, so lookups go through getById rather than ordinal. Every title stays
 * null until initialize resolves the keys through a LocalizationManager.
 */
package net.renroria.mobile.canakokey.core.gift;

import net.renroria.mobile.android.localization.LocalizationManager;

public enum GiftCategory {
    FLIRT(5, "gift.category.flirt"),
    FOOD_DRINK(2, "gift.category.food_drink"),
    SMOKING(3, "gift.category.smoking"),
    FUN(4, "gift.category.fun"),
    EMOTICONS(7, "gift.category.emoticons"),
    DAILY(6, "gift.category.daily");

    private int id;
    private String localizationKey;
    private String title;

    public static void initialize(LocalizationManager localizationManager) {
        for (int i = 0; i < GiftCategory.values().length; i++) {
            GiftCategory giftCategory = GiftCategory.values()[i];
            // Titles are stored on the shared enum constants, so a later call with another manager
            // overwrites them for every caller.
            giftCategory.title = localizationManager.getString(giftCategory.localizationKey);
        }
    }

    GiftCategory(int id, String localizationKey) {
        this.id = id;
        this.localizationKey = localizationKey;
    }

    /**
     * Linear scan over all constants; an id such as 1, which no category uses, returns null.
     */
    public static GiftCategory getById(int id) {
        GiftCategory[] categories = GiftCategory.values();
        for (int i = 0; i < categories.length; i++) {
            if (categories[i].getId() == id) {
                return categories[i];
            }
        }
        return null;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
