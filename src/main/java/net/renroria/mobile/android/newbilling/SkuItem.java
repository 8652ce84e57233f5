package net.renroria.mobile.android.newbilling;

/**
 * A product id to query from the store, with the chips it gives. Items are consumable unless
 * said otherwise; the store queries non-consumables as subscriptions.
 */
public class SkuItem {
    private final String sku;
    private final long coin;
    private boolean consumable = true;

    public SkuItem(String sku) {
        this(sku, 0);
    }

    public SkuItem(String sku, long coin) {
        this.sku = sku;
        this.coin = coin;
    }

    public String getSku() {
        return sku;
    }

    public long getCoin() {
        return coin;
    }

    public boolean isConsumable() {
        return consumable;
    }

    @Override
    public String toString() {
        return "SkuItem{sku='" + sku + "', coin=" + coin + ", consumable=" + consumable + '}';
    }
}
