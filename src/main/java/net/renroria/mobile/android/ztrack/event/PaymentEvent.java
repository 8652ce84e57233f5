/*
 * Payment event: seven purchase fields are captured at construction and written beside type
 * "payment" under snake_case keys. Any null string field is dropped from the JSON, because
 * JSONObject.put removes names with null values.
 */
package net.renroria.mobile.android.ztrack.event;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentEvent implements IZtrackEvent {
    /**
     * Sent as a JSON number, while price below stays the store's text as given, unparsed.
     */
    private final int amount;
    private final String currencyType;
    private final String platform;
    private final String sku;
    private final String price;
    private final String currencyCode;
    private final String transactionId;

    public PaymentEvent(int amount, String currencyType, String platform, String sku, String price,
                        String currencyCode, String transactionId) {
        this.amount = amount;
        this.currencyType = currencyType;
        this.platform = platform;
        this.sku = sku;
        this.price = price;
        this.currencyCode = currencyCode;
        this.transactionId = transactionId;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        return new JSONObject()
                .put("type", "payment")
                .put("amount", amount)
                .put("currency_type", currencyType)
                .put("platform", platform)
                .put("sku", sku)
                .put("price", price)
                .put("currency_code", currencyCode)
                .put("transaction_id", transactionId);
    }
}
