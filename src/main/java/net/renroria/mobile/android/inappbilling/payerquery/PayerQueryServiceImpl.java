/*
 * Caches each user's payer status in preferences and refreshes it from a backend GET. getStatus
 * and updateStatus read and write one int per user, and getStatus gives UNKNOWN when nothing is
 * stored. checkStatus sends the user id as the "uid" parameter. On a 200 answer it stores PAYER or
 * NOT_PAYER from the JSON "isPaid" flag. Whatever the outcome, the listener then gets what
 * getStatus returns, so a failed query reports the last stored value.
 */
package net.renroria.mobile.android.inappbilling.payerquery;

import net.renroria.mobile.android.common.util.PreferencesInterface;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.protocol.HttpGetRequest;
import net.renroria.mobile.android.net.protocol.HttpRequest;

import org.json.JSONObject;

/**
 * Keeps each user's status in preferences; the backend's 200 answer tells by "isPaid".
 */
public class PayerQueryServiceImpl implements PayerQueryService {
    /**
     * Prefix of the preference key; user "42" is stored under "PAYER_STATUS_42".
     */
    private static final String KEY = "PAYER_STATUS_";

    private final HttpRequestInterface http;
    private final PreferencesInterface preferences;
    private final Logger logger;

    public PayerQueryServiceImpl(HttpRequestInterface http, PreferencesInterface preferences, Logger logger) {
        this.http = http;
        this.preferences = preferences;
        this.logger = logger;
    }

    @Override
    public int getStatus(String userId) {
        return preferences.getInt(KEY + userId, UNKNOWN);
    }

    @Override
    public void updateStatus(int status, String userId) {
        preferences.putInt(KEY + userId, status);
    }

    @Override
    public void checkStatus(final String userId, String url, final PayerQueryListener listener) {
        HttpGetRequest request = (HttpGetRequest) new HttpGetRequest.HttpGetRequestBuilder(url).addParameter("uid", userId).build();
        http.get(request, new HttpRequestInterface.HttpRequestListener() {
            @Override
            public void onHttpResponse(HttpRequest request, int responseCode, String responseText) {
                try {
                    // Any other response code leaves the stored status unchanged.
                    if (responseCode == 200) {
                        // A missing "isPaid" key, a non-boolean value or text that is not JSON
                        // throws and is logged below, leaving the stored status as it was.
                        updateStatus(new JSONObject(responseText).getBoolean("isPaid") ? PAYER : NOT_PAYER, userId);
                    }
                } catch (Exception e) {
                    logger.w("Payer status unreadable: " + responseText, e);
                }
                if (listener != null) {
                    // Reads back from preferences instead of using the parsed value, so the
                    // listener also gets an answer when parsing failed.
                    listener.onStatus(getStatus(userId));
                }
            }

            @Override
            public void onHttpFailure(HttpRequest request, Throwable error) {
                logger.w("Payer status query failed", error);
                if (listener != null) {
                    // A network failure still answers the listener, with the last stored status or
                    // UNKNOWN.
                    listener.onStatus(getStatus(userId));
                }
            }
        });
    }
}
