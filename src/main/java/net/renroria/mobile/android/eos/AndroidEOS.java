/*
 * Fetches the player's experiment variables with one GET request built from an EOSConfig, keeps
 * the parsed experiments object, and answers getVariable lookups from it. The listener hears
 * eosLoadSucceeded only after the stored object has been replaced. A non-200 code, a body that
 * fails to parse, or a transport failure each report eosLoadFailed and leave the previous
 * experiments in place.
 */
package net.renroria.mobile.android.eos;

import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.protocol.HttpGetRequest;
import net.renroria.mobile.android.net.protocol.HttpRequest;

import org.json.JSONObject;

/**
 * GETs the experiments of the player; a 200 answer is {"experiments": {name: {variable: value}}}.
 */
public class AndroidEOS implements IEOS {
    private final HttpRequestInterface http;
    private final Logger logger;
    /**
     * Starts empty, so getVariable returns null for every lookup until a fetch succeeds; each
     * successful fetch replaces the whole object.
     */
    private JSONObject experiments = new JSONObject();

    public AndroidEOS(HttpRequestInterface http, Logger logger) {
        this.http = http;
        this.logger = logger;
    }

    @Override
    public void fetchExperiments(EOSConfig config, final EOSListener listener) {
        // Four config values go out as query parameters, and the chosen environment supplies the
        // base URL.
        HttpGetRequest request = (HttpGetRequest) new HttpGetRequest.HttpGetRequestBuilder(config.environment.url)
                .addParameter("app_id", config.appId)
                .addParameter("zid", config.zyngaId)
                .addParameter("user_id", config.userId)
                .addParameter("ztoken", config.authToken)
                .build();
        http.get(request, new HttpRequestInterface.HttpRequestListener() {
            @Override
            public void onHttpResponse(HttpRequest request, int responseCode, String responseText) {
                if (responseCode != 200) {
                    listener.eosLoadFailed(responseCode, responseText);
                    return;
                }
                try {
                    // If parsing throws, because the JSON is bad or has no "experiments" object,
                    // the assignment never happens and the old experiments stay.
                    experiments = new JSONObject(responseText).getJSONObject("experiments");
                } catch (Exception e) {
                    listener.eosLoadFailed(responseCode, e.getMessage());
                    return;
                }
                listener.eosLoadSucceeded();
            }

            @Override
            public void onHttpFailure(HttpRequest request, Throwable error) {
                logger.w("Experiments could not be fetched", error);
                // -1 marks a failure that has no HTTP code; String.valueOf turns a null message
                // into the text "null" instead of passing null on.
                listener.eosLoadFailed(-1, String.valueOf(error.getMessage()));
            }
        });
    }

    @Override
    public String getVariable(String experiment, String variable) {
        JSONObject values = experiments.optJSONObject(experiment);
        // A missing experiment, one whose value is not an object, or a missing variable all give
        // null. For example, with {"btn":{"color":"red"}}, ("btn","color") gives "red" and
        // ("btn","size") gives null.
        return values == null ? null : values.optString(variable, null);
    }
}
