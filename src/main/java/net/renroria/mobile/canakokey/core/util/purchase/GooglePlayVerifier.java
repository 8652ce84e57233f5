/*
 * Adapts the library's Google Play purchase verifier to the purchase verifier interface: the
 * wrapped verifier is built once in the constructor with two fixed callback endpoints, and each
 * verify call is forwarded to it unchanged. No state is kept between calls.
 */
package net.renroria.mobile.canakokey.core.util.purchase;

import net.renroria.mobile.android.inappbilling.events.PurchaseSuccessEvent;
import net.renroria.mobile.android.inappbilling.verify.GooglePlayPurchaseVerifier;
import net.renroria.mobile.android.inappbilling.verify.PurchaseVerifierInterface;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;

public class GooglePlayVerifier implements PurchaseVerifierInterface {

    private GooglePlayPurchaseVerifier googlePlayPurchaseVerifier;

    public GooglePlayVerifier(Logger logger, HttpRequestInterface httpRequestInterface) {
        super();
        // Both endpoints are handed over together; choosing between them is left to
        // GooglePlayPurchaseVerifier, not done here.
        googlePlayPurchaseVerifier = new GooglePlayPurchaseVerifier("https://backend.example/npe/mobile_callback.php", "http://dev.backend.example/npe/mobile_callback.php",
                httpRequestInterface, logger);
    }

    @Override
    public void verify(PurchaseSuccessEvent event, VerificationListener listener) {
        googlePlayPurchaseVerifier.verify(event, listener);
    }
}
