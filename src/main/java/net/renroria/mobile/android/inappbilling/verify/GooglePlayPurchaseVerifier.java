/*
 * Google Play variant of the purchase verifier: it tags the request with platform "android" and
 * adds the purchase's JSON as the "json" parameter, next to the shared fields the base class
 * sends.
 */
package net.renroria.mobile.android.inappbilling.verify;

import net.renroria.mobile.android.inappbilling.events.PurchaseSuccessEvent;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.protocol.HttpPostRequest;

public class GooglePlayPurchaseVerifier extends AbstractPurchaseVerifier {
    public GooglePlayPurchaseVerifier(String productionUrl, String testUrl, HttpRequestInterface httpRequestInterface, Logger logger) {
        super(productionUrl, testUrl, httpRequestInterface, logger);
    }

    @Override
    protected String getPlatform() {
        return "android";
    }

    @Override
    protected void addMarketSpecificParameters(HttpPostRequest.HttpPostRequestBuilder requestBuilder, PurchaseSuccessEvent purchaseSuccessEvent) {
        // Sent alongside payment_key, which carries the signature of this same purchase event.
        requestBuilder.addParameter("json", purchaseSuccessEvent.getJson());
    }
}
