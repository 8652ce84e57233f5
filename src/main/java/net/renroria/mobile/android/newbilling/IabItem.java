/*
 * A purchasable billing item is held as a mutable bean of display text, pricing, campaign and chip
 * amounts. The chained constructors fill the item in layers, and each price setter recomputes a
 * stored discount percentage, so that value always follows the latest old and new prices unless it
 * is set directly. toJsonObject() exports a fixed subset of the fields under the key names held in
 * the nested enum. A shared EMPTY_ITEM instance stands for an item with no data, and isEmpty()
 * detects only that instance.
 */
package net.renroria.mobile.android.newbilling;

import net.renroria.mobile.android.common.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class IabItem {
    /**
     * A shared mutable instance, so calling a setter on it changes it for every user of the
     * sentinel.
     */
    public static final IabItem EMPTY_ITEM = new IabItem();

    private String title;
    private String description;
    private String marketPrice;
    private String sku;

    private String currencyCode;
    private String priceAmountMicros;
    private String priceAmountActual;

    private String campaign;
    private boolean discount;
    private double oldPrice;
    private double newPrice;
    private boolean chipCampaign;
    private long discountChip;
    private long chip;

    private long id;

    private float discountPercentage;
    /**
     * Items count as consumable unless setConsumable(false) is called.
     */
    private boolean consumable = true;
    private String name;

    public IabItem() {

    }

    public IabItem(String title, String description, String marketPrice, String sku) {
        this.setTitle(title);
        this.setDescription(description);
        this.setMarketPrice(marketPrice);
        this.setSku(sku);
    }

    /**
     * The new price is set before the old one, and each setter recomputes the percentage, so the
     * final value reflects both prices passed in.
     */
    public IabItem(String title, String description, String marketPrice, String sku, double newPrice,
                   double oldPrice) {
        this(title, description, marketPrice, sku);
        this.setNewPrice(newPrice);
        this.setOldPrice(oldPrice);
    }

    /**
     * Builds on the price constructor, so the discount percentage is already computed before the
     * chip amounts and name are set.
     */
    public IabItem(String title, String description, String marketPrice, String sku, double newPrice,
                   double oldPrice, long chip, long discountChip, String name) {
        this(title, description, marketPrice, sku, newPrice, oldPrice);
        this.setChip(chip);
        this.setDiscountChip(discountChip);
        this.setName(name);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String price) {
        this.marketPrice = price;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public boolean hasDiscount() {
        return discount;
    }

    public void setDiscount(boolean discount) {
        this.discount = discount;
    }

    public void setChipCampaign(boolean chipCampaign) {
        this.chipCampaign = chipCampaign;
    }

    /**
     * Changing either price rewrites discountPercentage, undoing any earlier setDiscountPercentage
     * call.
     */
    public void setOldPrice(double oldPrice) {
        this.oldPrice = oldPrice;
        updateDiscountPercentage();
    }

    public void setNewPrice(double newPrice) {
        this.newPrice = newPrice;
        updateDiscountPercentage();
    }

    public boolean hasChipCampaign() {
        return chipCampaign;
    }

    public long getChip() {
        return chip;
    }

    public void setChip(long chip) {
        this.chip = chip;
    }

    public long getDiscountChip() {
        return discountChip;
    }

    public void setDiscountChip(long discountChip) {
        this.discountChip = discountChip;
    }

    public float getDiscountPercentage() {
        return discountPercentage;
    }

    /**
     * The percentage is derived from newPrice and oldPrice through Utils, and any field not yet
     * set counts as 0.0.
     */
    private void updateDiscountPercentage() {
        this.discountPercentage = Utils.getPercentageValue(newPrice, oldPrice);
    }

    /**
     * Keys come from PojoNames in this fixed order; priceAmountMicros, id, consumable and name are
     * never written. With org.json, putting a null value removes the key, so unset string fields
     * such as campaign are simply absent from the result.
     */
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(PojoNames.TITLE.getValue(), title);
            jsonObject.put(PojoNames.DESCRIPTION.getValue(), description);
            jsonObject.put(PojoNames.MARKET_PRICE.getValue(), marketPrice);
            jsonObject.put(PojoNames.SKU.getValue(), sku);
            jsonObject.put(PojoNames.DISCOUNT.getValue(), discount);
            jsonObject.put(PojoNames.OLD_PRICE.getValue(), oldPrice);
            jsonObject.put(PojoNames.NEW_PRICE.getValue(), newPrice);
            jsonObject.put(PojoNames.CHIP_CAMPAIGN.getValue(), chipCampaign);
            jsonObject.put(PojoNames.DISCOUNT_CHIP.getValue(), discountChip);
            jsonObject.put(PojoNames.CHIP.getValue(), chip);
            jsonObject.put(PojoNames.DISCOUNT_PERCENTAGE.getValue(), discountPercentage);
            jsonObject.put(PojoNames.CAMPAIGN.getValue(), campaign);
            jsonObject.put(PojoNames.PRICE_AMOUNT_ACTUAL.getValue(), priceAmountActual);
            jsonObject.put(PojoNames.CURRENCY_CODE.getValue(), currencyCode);
        } catch (JSONException e) {
            jsonObject = null;
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        return "IabItem{" +
                "title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", marketPrice='" + marketPrice + '\'' +
                ", sku='" + sku + '\'' +
                ", currencyCode='" + currencyCode + '\'' +
                ", priceAmountMicros='" + priceAmountMicros + '\'' +
                ", priceAmountActual='" + priceAmountActual + '\'' +
                ", campaign='" + campaign + '\'' +
                ", discount=" + discount +
                ", oldPrice=" + oldPrice +
                ", newPrice=" + newPrice +
                ", chipCampaign=" + chipCampaign +
                ", discountChip=" + discountChip +
                ", chip=" + chip +
                ", id=" + id +
                ", discountPercentage=" + discountPercentage +
                ", consumable=" + consumable +
                ", name='" + name + '\'' +
                '}';
    }

    /**
     * Each constant maps to the JSON key used by toJsonObject(); renaming a value changes the
     * exported format.
     */
    enum PojoNames {
        TITLE("title"), DESCRIPTION("description"), MARKET_PRICE("marketPrice"), SKU("sku"),
        DISCOUNT("discount"), OLD_PRICE("oldPrice"), NEW_PRICE("newPrice"), CHIP_CAMPAIGN("chipCampaign"),
        DISCOUNT_CHIP("discountChip"), CHIP("chip"), DISCOUNT_PERCENTAGE("discountPercentage"),
        CAMPAIGN("campaign"), PRICE_AMOUNT_ACTUAL("priceAmountActual"), CURRENCY_CODE("currencyCode");

        private final String name;

        private PojoNames(String name) {
            this.name = name;
        }

        public String getValue() {
            return name;
        }
    }

    public boolean isConsumable() {
        return consumable;
    }

    public void setConsumable(boolean consumable) {
        this.consumable = consumable;
    }

    /**
     * IabItem does not override equals, so this is an identity check and is true only for
     * EMPTY_ITEM itself; a new IabItem() with no data still returns false.
     */
    public boolean isEmpty() {
        return this.equals(EMPTY_ITEM);
    }

    /**
     * Overrides the derived percentage directly; it stays only until the next setOldPrice or
     * setNewPrice call.
     */
    public void setDiscountPercentage(float discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    /**
     * Stored and returned as a string with no parsing or conversion; the value is neither used in
     * the discount nor written to JSON.
     */
    public void setPriceAmountMicros(String priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceAmountActual() {
        return priceAmountActual;
    }

    public void setPriceAmountActual(String priceAmountActual) {
        this.priceAmountActual = priceAmountActual;
    }

    public String getCampaign() {
        return campaign;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }
}
