/*
 * Records a completed store purchase in final fields, built through the nested builder. The
 * builder's constructor takes sku, signature and bundle as required values, while json, price and
 * payment type stay null unless set. The purchase time is stamped when build creates the event.
 */
package net.renroria.mobile.android.inappbilling.events;

import net.renroria.mobile.android.inappbilling.PaymentType;
import net.renroria.mobile.android.inappbilling.verify.PurchaseBundle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A purchase the store completed, to be verified with the backend.
 */
public class PurchaseSuccessEvent {
    private final String sku;
    private final String signature;
    private final PurchaseBundle purchaseBundle;
    private final String json;
    private final String price;
    private final PaymentType paymentType;
    /**
     * Taken when build constructs the event, not when the store finished the purchase.
     */
    private final long purchaseTime = System.currentTimeMillis();

    private PurchaseSuccessEvent(PurchaseSuccessEventBuilder builder) {
        this.sku = builder.sku;
        this.signature = builder.signature;
        this.purchaseBundle = builder.purchaseBundle;
        this.json = builder.json;
        this.price = builder.price;
        this.paymentType = builder.paymentType;
    }

    public String getSku() {
        return sku;
    }

    public String getSignature() {
        return signature;
    }

    public PurchaseBundle getPurchaseBundle() {
        return purchaseBundle;
    }

    public String getJson() {
        return json;
    }

    public String getFormattedPurchaseTime() {
        // A new formatter on each call keeps threads from sharing SimpleDateFormat, which is not
        // thread-safe. It prints year-month-day and 24-hour time in the device's default time
        // zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(purchaseTime));
    }

    @Override
    public String toString() {
        // Leaves out the signature and the bundle, and prints the json in full.
        return "PurchaseSuccessEvent{sku='" + sku + "', price='" + price + "', paymentType=" + paymentType + ", json='" + json + "'}";
    }

    public static class PurchaseSuccessEventBuilder {
        private final String sku;
        private final String signature;
        private final PurchaseBundle purchaseBundle;
        private String json;
        private String price;
        private PaymentType paymentType;

        /**
         * The three required values are fixed here; each optional setter returns the builder, so
         * calls can be chained before build.
         */
        public PurchaseSuccessEventBuilder(String sku, String signature, PurchaseBundle purchaseBundle) {
            this.sku = sku;
            this.signature = signature;
            this.purchaseBundle = purchaseBundle;
        }

        public PurchaseSuccessEventBuilder json(String json) {
            this.json = json;
            return this;
        }

        public PurchaseSuccessEventBuilder price(String price) {
            this.price = price;
            return this;
        }

        public PurchaseSuccessEventBuilder paymentType(PaymentType paymentType) {
            this.paymentType = paymentType;
            return this;
        }

        public PurchaseSuccessEvent build() {
            return new PurchaseSuccessEvent(this);
        }
    }
}
