/*
 * Builds a GET to the given check URL with a uid parameter and maps the asynchronous answer onto
 * the listener's three outcomes. For example, 200 with {"allowed":true} allows the purchase and
 * 200 with {"allowed":false} forbids it. A 500 fails, and so does a 200 whose body lacks allowed,
 * because getBoolean throws.
 */
package net.renroria.mobile.android.inappbilling;

import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.protocol.HttpGetRequest;
import net.renroria.mobile.android.net.protocol.HttpRequest;

import org.json.JSONObject;

/**
 * GETs the check url with the user's uid; an answer of 200 tells by "allowed" whether the user may
 * buy. Any other answer, or none, is a failure.
 */
public class FraudControl implements FraudControlInterface {
    private final Logger logger;
    private final HttpRequestInterface httpRequestInterface;

    public FraudControl(Logger logger, HttpRequestInterface httpRequestInterface) {
        this.logger = logger;
        this.httpRequestInterface = httpRequestInterface;
    }

    @Override
    public void checkForFraud(String url, String userId, final FraudControlListener listener) {
        HttpRequest request = new HttpGetRequest.HttpGetRequestBuilder(url).addParameter("uid", userId).build();
        // The cast holds because the request was built by HttpGetRequestBuilder just above.
        httpRequestInterface.get((HttpGetRequest) request, new HttpRequestInterface.HttpRequestListener() {
            @Override
            public void onHttpResponse(HttpRequest request, int responseCode, String responseText) {
                try {
                    if (responseCode != 200) {
                        listener.onFailure();
                    } else if (new JSONObject(responseText).getBoolean("allowed")) {
                        listener.onPurchaseAllowed();
                    } else {
                        listener.onPurchaseForbidden();
                    }
                } catch (Exception e) {
                    // A parse error is logged with the raw body before the failure is reported.
                    logger.w("Fraud check answer unreadable: " + responseText, e);
                    listener.onFailure();
                }
            }

            @Override
            public void onHttpFailure(HttpRequest request, Throwable error) {
                // A transport error, where there is no status code, counts as a failure rather
                // than a forbidden purchase.
                logger.w("Fraud check failed", error);
                listener.onFailure();
            }
        });
    }
}
