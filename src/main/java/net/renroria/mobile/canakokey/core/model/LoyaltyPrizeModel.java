/*
 * Describes one loyalty prize package: the bonus points needed and the chips awarded, both
 * formatted once at construction into display strings for FAQ and dashboard texts.
 */
package net.renroria.mobile.canakokey.core.model;

import net.renroria.mobile.android.util.TextUtils;

public class LoyaltyPrizeModel {

    private int bonus;
    private final long prize;
    private final String bonusStr;
    private final String chipStr;
    private final boolean isLast;

    public LoyaltyPrizeModel(int bonus, long chips, boolean isLast) {
        this.bonus = bonus;
        this.bonusStr = TextUtils.formatChipsWithDot(bonus);
        this.prize = chips;
        this.chipStr = TextUtils.formatChipsWithDot(chips);
        this.isLast = isLast;
    }

    public String getPrizeTextFaq() {
        return chipStr + " ÇİP";
    }


    public String getBonusTextFaq() {
        // Only the package flagged last in the ladder gets the longer suffix.
        if (isLast) {
            return bonusStr + " ve daha fazla BONUS PUAN";
        } else {
            return bonusStr + " BONUS PUAN";
        }
    }

    public int getBonus() {
        return bonus;
    }

    public String getBonusTextDashboard() {
        return bonusStr + " PUAN";
    }

    public String getPrizeTextDashboard() {
        return chipStr;
    }
}
