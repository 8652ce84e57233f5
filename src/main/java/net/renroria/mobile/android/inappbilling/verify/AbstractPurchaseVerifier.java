/*
 * Sends a completed store purchase to a backend for server-side verification and reports the
 * outcome to a VerificationListener. verify builds a form POST with the shared fields and lets the
 * subclass add its own through addMarketSpecificParameters. It then posts asynchronously, and the
 * response callback maps the HTTP status and the body's "status" field onto the listener's
 * success, failure or error calls. Subclasses supply only the platform name and the extra
 * parameters.
 */
package net.renroria.mobile.android.inappbilling.verify;

import net.renroria.mobile.android.inappbilling.events.PurchaseSuccessEvent;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.protocol.HttpPostRequest;
import net.renroria.mobile.android.net.protocol.HttpRequest;

import org.json.JSONObject;

public abstract class AbstractPurchaseVerifier implements PurchaseVerifierInterface {
    private String productionUrl;
    private String testUrl;
    private final HttpRequestInterface httpRequestInterface;
    private final Logger logger;

    public AbstractPurchaseVerifier(String productionUrl, String testUrl, HttpRequestInterface httpRequestInterface, Logger logger) {
        this.productionUrl = productionUrl;
        this.testUrl = testUrl;
        this.httpRequestInterface = httpRequestInterface;
        this.logger = logger;
    }

    @Override
    public void verify(PurchaseSuccessEvent purchaseSuccessEvent, final VerificationListener listener) {
        String userId = purchaseSuccessEvent.getPurchaseBundle().getBundleData("PB_USER_ID");
        // Only the exact string "1" selects the test URL; an absent value, "0" or any other text
        // sends the request to production.
        boolean isTestServer = "1".equals(purchaseSuccessEvent.getPurchaseBundle().getBundleData("PB_IS_TEST_SERVER"));
        String url = isTestServer ? testUrl : productionUrl;

        HttpPostRequest.HttpPostRequestBuilder requestBuilder = new HttpPostRequest.HttpPostRequestBuilder(url)
                .addParameter("platform", getPlatform())
                .addParameter("uid", userId)
                .addParameter("payment_key", purchaseSuccessEvent.getSignature())
                .addParameter("retry", purchaseSuccessEvent.getPurchaseBundle().isRetryPurchase() ? "1" : "0");

        // Runs after the common parameters and before build, so the subclass's parameters land in
        // the same request.
        addMarketSpecificParameters(requestBuilder, purchaseSuccessEvent);

        requestBuilder
                .enableLogging()
                .enablePurchaseSessionLogging();
        HttpPostRequest postRequest = requestBuilder.build();

        logger.d(postRequest.getUrl() + " parameters : " + postRequest.getContent().toString());

        httpRequestInterface.post(postRequest, new HttpRequestInterface.HttpRequestListener() {
            @Override
            public void onHttpResponse(HttpRequest httpRequest, int statusCode, String result) {
                // Any status other than 200 is treated as an error whatever the body says, and the
                // body is still passed on as the result.
                if (statusCode != 200) {
                    listener.onError(new RuntimeException("Unexpected status code : " + statusCode), result);
                } else {
                    // A body status of "1" is a success and "0" is a verification failure.
                    // Anything else is reported as an error, including unparseable JSON, which
                    // leaves the status at "-1". An exception thrown by the listener's success or
                    // failure callback is also caught here and passed to onError.
                    try {
                        VerificationResponse response = VerificationResponse.create(result);
                        if (response.isSuccess()) {
                            listener.onVerificationSuccess(result);
                        } else if (response.isFailure()) {
                            listener.onVerificationFailed(result);
                        } else {
                            listener.onError(new RuntimeException(), result);
                        }
                    } catch (Exception e) {
                        logger.e("Verification error : ", e);
                        listener.onError(e, result);
                    }
                }
            }

            @Override
            public void onHttpFailure(HttpRequest httpRequest, Throwable error) {
                logger.e("Http request failed for verification.", error);
                // A transport failure has no body, so an empty string is passed as the result.
                listener.onError(error, "");
            }
        });
    }

    protected abstract void addMarketSpecificParameters(HttpPostRequest.HttpPostRequestBuilder requestBuilder, PurchaseSuccessEvent purchaseSuccessEvent);

    protected abstract String getPlatform();

    /**
     * status starts at "-1" so that a missing field or bad JSON matches neither isSuccess nor
     * isFailure.
     */
    private static class VerificationResponse {
        public String status = "-1";
        public String message;

        public boolean isSuccess() {
            return "1".equals(status);
        }

        public boolean isFailure() {
            return "0".equals(status);
        }

        public static VerificationResponse create(String json) {
            VerificationResponse response = new VerificationResponse();
            try {
                JSONObject jsonObject = new JSONObject(json);
                response.status = jsonObject.getString("status");
                if (jsonObject.has("message")) {
                    response.message = jsonObject.getString("message");
                }
            } catch (Exception e) {
                // This is silent exception.
                // It means that status is -1.
            }
            return response;
        }
    }
}
