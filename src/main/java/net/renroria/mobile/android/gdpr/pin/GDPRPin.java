/*
 * Sends the pin request through the shared HTTP interface and turns its asynchronous answer into a
 * PinListener call. A 200 answer whose body parses and has a pin yields onPinGenerated. Any other
 * answer, and a transport failure, ends in onPinFailed, with a log entry where there is a cause.
 */
package net.renroria.mobile.android.gdpr.pin;

import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.protocol.HttpPostRequest;
import net.renroria.mobile.android.net.protocol.HttpRequest;

import org.json.JSONObject;

/**
 * POSTs the app id, player id and token to the pin service; a 200 answer carries "pin".
 */
public class GDPRPin implements GDPRPinInterface {
    private final HttpRequestInterface http;
    private final Logger log;

    public GDPRPin(HttpRequestInterface http, Logger log) {
        this.http = http;
        this.log = log;
    }

    @Override
    public void generatePin(String pinServiceUrl, String appId, String zyngaId, String authToken, final PinListener listener) {
        HttpPostRequest request = new HttpPostRequest.HttpPostRequestBuilder(pinServiceUrl)
                .addParameter("app_id", appId)
                .addParameter("zid", zyngaId)
                .addParameter("ztoken", authToken)
                .build();
        http.post(request, new HttpRequestInterface.HttpRequestListener() {
            @Override
            public void onHttpResponse(HttpRequest request, int responseCode, String responseText) {
                try {
                    // A code other than 200 skips the try body and falls through to onPinFailed
                    // without a log entry.
                    if (responseCode == 200) {
                        // A body that is not JSON, or that has no pin key, throws here and is
                        // handled by the catch below.
                        listener.onPinGenerated(new JSONObject(responseText).getString("pin"));
                        return;
                    }
                } catch (Exception e) {
                    log.w("Pin answer unreadable: " + responseText, e);
                }
                listener.onPinFailed();
            }

            @Override
            public void onHttpFailure(HttpRequest request, Throwable error) {
                // With no status code at all, the transport error is logged and reported as a
                // failed pin.
                log.w("Pin request failed", error);
                listener.onPinFailed();
            }
        });
    }
}
