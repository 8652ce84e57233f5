/*
 * Bridges the in-app billing library's verification step to the app's core PurchaseVerifier,
 * logging each stage to both the debug log and the session purchase log. verify pulls the uid and
 * chip count out of the purchase bundle and hands them to the core verifier. Each core callback is
 * then logged and relayed to the caller's listener.
 */
package net.renroria.mobile.canakokey.android;

import javax.inject.Inject;

import net.renroria.mobile.android.inappbilling.events.PurchaseSuccessEvent;
import net.renroria.mobile.android.inappbilling.verify.PurchaseVerifierInterface;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.canakokey.core.util.ModelUtils;
import net.renroria.mobile.canakokey.core.util.purchase.PurchaseVerifier;

public class AndroidPurchaseVerifier implements PurchaseVerifierInterface {

    private Logger log;
    private SessionLogger sessionLogger;
    private PurchaseVerifier purchaseVerifier;

    @Inject
    public AndroidPurchaseVerifier(Logger log, SessionLogger sessionLogger, PurchaseVerifier purchaseVerifier) {
        this.log = log;
        this.sessionLogger = sessionLogger;
        this.purchaseVerifier = purchaseVerifier;
    }

    @Override
    public void verify(PurchaseSuccessEvent purchaseSuccessEvent, final VerificationListener verificationListener) {
        this.log.d("onPurchaseSuccess : " + purchaseSuccessEvent);
        log.d("verify(PurchaseSuccessEvent purchaseSuccessEvent, VerificationListener verificationListener)");
        // The session log records only the SKU and formatted purchase time, while the debug log
        // above gets the whole event.
        sessionLogger.appendPurchaseLog("onPurchaseSuccess : " + purchaseSuccessEvent.getSku() + " . Purchased on : " + purchaseSuccessEvent.getFormattedPurchaseTime());
        // The anonymous listener adapts the core callback set to the billing one; the caller's
        // listener is final so the inner class can capture it.
        this.purchaseVerifier.verifyPurchase(purchaseSuccessEvent, ModelUtils.readUidFromPurchaseBundle(purchaseSuccessEvent.getPurchaseBundle()), ModelUtils.readChipCountFromPurchaseBundle(purchaseSuccessEvent.getPurchaseBundle()), new PurchaseVerifier.VerificationListener() {
            @Override
            public void onVerificationSuccess() {
                log.d("AndroidPurchaseVerifier onVerificationSuccess");
                sessionLogger.appendPurchaseLog("onVerificationSuccess");
                verificationListener.onVerificationSuccess();
            }

            @Override
            public void onVerificationFailed() {
                log.d("AndroidPurchaseVerifier onVerificationFailed");
                sessionLogger.appendPurchaseLog("onVerificationFailed");
                verificationListener.onVerificationFailed();
            }

            @Override
            public void onVerificationAlreadyVerified() {
                // The core name onVerificationAlreadyVerified maps to the billing listener's
                // onAlreadyVerified.
                log.d("AndroidPurchaseVerifier onVerificationAlreadyVerified");
                sessionLogger.appendPurchaseLog("onVerificationAlreadyVerified");
                verificationListener.onAlreadyVerified();
            }

            @Override
            public void onError(Throwable e) {
                // A throwable without a message is logged as "null", because string concatenation
                // renders a null message that way; the throwable itself is passed on unchanged.
                log.d("AndroidPurchaseVerifier onError : " + e.getMessage());
                sessionLogger.appendPurchaseLog("onError : " + e.getMessage());
                verificationListener.onError(e);
            }
        });
    }
}
