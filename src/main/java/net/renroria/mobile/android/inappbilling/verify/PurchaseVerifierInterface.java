package net.renroria.mobile.android.inappbilling.verify;

import net.renroria.mobile.android.inappbilling.events.PurchaseSuccessEvent;

/**
 * Verifies a purchase with the game's backend.
 */
public interface PurchaseVerifierInterface {

    void verify(PurchaseSuccessEvent purchaseSuccessEvent, VerificationListener listener);

    interface VerificationListener {
        void onVerificationSuccess(String response);

        void onVerificationFailed(String response);

        void onError(Throwable t, String response);
    }
}
