/*
 * Holds, for one chip purchase amount, the bonus for each of three loyalty tiers, filled one tier
 * per setPrize call.
 */
package net.renroria.mobile.canakokey.core.model;

public class LoyaltyBonusModel {

    private long chipLevel;
    private int plusPrize;
    private int elitePrize;
    private int vipPrize;

    public LoyaltyBonusModel() {

    }

    public long getChipLevel() {
        return chipLevel;
    }

    public int getPlusPrize() {
        return plusPrize;
    }

    public int getElitePrize() {
        return elitePrize;
    }

    public int getVipPrize() {
        return vipPrize;
    }

    /**
     * chipLevel is overwritten on every call, so all calls for one model must pass the same
     * amount; type 13 sets the elite prize, 17 the VIP prize, and any other type the plus prize.
     */
    public void setPrize(int type, String chipLevel, int data) {
        this.chipLevel = Long.parseLong(chipLevel);
        switch (type) {
            case 13:
                elitePrize = data;
                break;
            case 17:
                vipPrize = data;
                break;
            default:
                plusPrize = data;
                break;
        }
    }

}
