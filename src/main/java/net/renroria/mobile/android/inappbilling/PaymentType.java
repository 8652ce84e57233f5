package net.renroria.mobile.android.inappbilling;

/**
 * The store a payment went through.
 */
public enum PaymentType {
    PLAY_STORE, AMAZON_STORE
}
