package net.renroria.mobile.android.inappbilling.verify;

import net.renroria.mobile.android.inappbilling.events.PurchaseSuccessEvent;

/**
 * Verifies a purchase with the game's backend.
 */
public interface PurchaseVerifierInterface {

    void verify(PurchaseSuccessEvent purchaseSuccessEvent, VerificationListener listener);

    /**
     * The forms without the backend's answer pass null; an already verified purchase counts as a
     * success.
     */
    interface VerificationListener {
        void onVerificationSuccess(String response);

        void onVerificationFailed(String response);

        void onError(Throwable t, String response);

        default void onVerificationSuccess() {
            onVerificationSuccess(null);
        }

        default void onVerificationFailed() {
            onVerificationFailed(null);
        }

        default void onAlreadyVerified() {
            onVerificationSuccess(null);
        }

        default void onError(Throwable t) {
            onError(t, null);
        }
    }
}
