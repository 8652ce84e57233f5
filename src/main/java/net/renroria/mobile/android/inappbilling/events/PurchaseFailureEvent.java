/*
 * Carries a purchase failure's message, payment type and optional store response code to bus
 * subscribers, with toString formatting all fields for logs.
 */
package net.renroria.mobile.android.inappbilling.events;

import net.renroria.mobile.android.inappbilling.PaymentType;

public class PurchaseFailureEvent {

    private String message;
    private PaymentType type;
    private Throwable throwable;
    /**
     * Stays 0 when the two-argument constructor is used.
     */
    private int responseCode;

    public PurchaseFailureEvent(String message, PaymentType type) {
        this.message = message;
        this.type = type;
    }

    public PurchaseFailureEvent(String message, PaymentType type, int responseCode) {
        this(message, type);
        this.responseCode = responseCode;
    }

    public PaymentType getType() {
        return type;
    }

    public int getResponseCode() {
        return responseCode;
    }


    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PurchaseFailureEvent{");
        sb.append("message='").append(message).append('\'');
        sb.append(", type=").append(type);
        // Prints the throwable's message, or null when no throwable is set.
        sb.append(", throwable=").append(throwable != null ? throwable.getMessage() : throwable);
        sb.append(", responseCode=").append(responseCode);
        sb.append('}');
        return sb.toString();
    }
}
