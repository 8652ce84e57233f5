package net.renroria.mobile.android.inappbilling;

/**
 * Asks the backend whether a user may start a purchase.
 */
public interface FraudControlInterface {

    void checkForFraud(String url, String userId, FraudControlListener listener);

    interface FraudControlListener {
        void onPurchaseAllowed();

        void onPurchaseForbidden();

        /**
         * The check could not be made.
         */
        void onFailure();
    }
}
