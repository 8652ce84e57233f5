package net.renroria.mobile.android.newbilling;

/**
 * A purchase the store reports as owned: its sku, the purchase data JSON and its signature.
 */
public class OwnedItem {
    private final String sku;
    private final String data;
    private final String signature;

    public OwnedItem(String sku, String data, String signature) {
        this.sku = sku;
        this.data = data;
        this.signature = signature;
    }

    public String getSku() {
        return sku;
    }

    public String getData() {
        return data;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "OwnedItem{sku='" + sku + "', data='" + data + "'}";
    }
}
