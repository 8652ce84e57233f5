/*
 * Defines three achievement tiers, each with the numeric id used in the achievements JSON and a
 * localization key. initialize looks the titles up and caches them on the enum constants.
 */
package net.renroria.mobile.canakokey.core.achievement;

import net.renroria.mobile.android.localization.LocalizationManager;

public enum AchievementType {

    BRONZE(1, "achievement.type.title.bronze"),
    SILVER(2, "achievement.type.title.silver"),
    GOLD(3, "achievement.type.title.gold"),
    ;

    private int id;
    private String localizationKey;
    /**
     * Null until initialize runs. The enum constants are shared, so calling initialize again
     * overwrites the title for every user of the type.
     */
    private String title;

    AchievementType(int id, String localizationKey) {
        this.id = id;
        this.localizationKey = localizationKey;
    }

    public static void initialize(LocalizationManager localizationManager) {
        for (int i = 0; i < AchievementType.values().length; i++) {
            AchievementType achievementType = AchievementType.values()[i];
            achievementType.title = localizationManager.getString(achievementType.localizationKey);
        }
    }

    /**
     * A linear match over the constants, returning null for any id other than 1, 2 or 3.
     */
    public static AchievementType getById(int id) {
        AchievementType[] values = AchievementType.values();
        for (int i = 0; i < values.length; i++) {
            if (values[i].getId() == id) {
                return values[i];
            }
        }
        return null;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }
}
