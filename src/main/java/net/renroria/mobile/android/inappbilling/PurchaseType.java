/*
 * Pairs each billing item type with its lowercase API string, read through getValue.
 */
package net.renroria.mobile.android.inappbilling;

/**
 * The billing API's item types.
 */
public enum PurchaseType {
    IN_APP("inapp"), SUBS("subs");

    private final String value;

    PurchaseType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
