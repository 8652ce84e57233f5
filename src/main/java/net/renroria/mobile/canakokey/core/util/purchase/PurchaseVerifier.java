/*
 * Declares the core contract for checking a purchase from its billing event, user id and chip
 * count, reporting success, failure, already verified or error through a listener.
 */
package net.renroria.mobile.canakokey.core.util.purchase;

import net.renroria.mobile.android.inappbilling.events.PurchaseSuccessEvent;

public interface PurchaseVerifier {
    void verifyPurchase(PurchaseSuccessEvent purchaseSuccessEvent, String uid, String chipCount, VerificationListener verificationListener);

    interface VerificationListener {
        void onVerificationSuccess();

        void onVerificationFailed();

        void onVerificationAlreadyVerified();

        void onError(Throwable throwable);
    }
}
