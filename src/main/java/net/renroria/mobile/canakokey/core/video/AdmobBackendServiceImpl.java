/*
 * Talks to an ad-reward backend in two steps. requestAd sends a GET with the user id and device
 * type, parses the JSON reply into an AdmobDataModel, and reports a cooldown, a go-ahead or a
 * refusal. verifyAdFromBackend then POSTs the token, timestamp and id from that same model to
 * confirm a watched ad. The model in the single mutable field is the state shared by both calls
 * and the getters, so requestAd must succeed, or setAdmobDataModel be called, before verification
 * or getReward. Both calls answer only through the listener passed in.
 */
package net.renroria.mobile.canakokey.core.video;

import java.util.Map;

import javax.inject.Inject;

import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.protocol.HttpGetRequest;
import net.renroria.mobile.android.net.protocol.HttpPostRequest;
import net.renroria.mobile.android.net.protocol.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AdmobBackendServiceImpl implements AdmobBackendService {

    /**
     * Replaced on every requestAd reply that parses; null until then unless setAdmobDataModel is
     * called.
     */
    private AdmobDataModel admobDataModel;
    /**
     * Compared against the backend ERROR string to tell a daily cap apart from other failures.
     */
    private final String DAILY_LIMIT_EXCEEDED = "DAILY_LIMIT_EXCEEDED";

    HttpRequestInterface httpRequestInterface;
    SessionLogger sessionLogger;
    Logger logger;

    @Inject
    public AdmobBackendServiceImpl(SessionLogger sessionLogger, Logger logger, HttpRequestInterface httpRequestInterface) {
        this.httpRequestInterface = httpRequestInterface;
        this.sessionLogger = sessionLogger;
        this.logger = logger;
    }

    @Override
    public void requestAd(Map<String, String> params, final AdmobBackendServiceListener listener) {
        // Removes "url" from the caller's map; only uid and device_type are forwarded as query
        // parameters, and other entries are ignored.
        String url = params.remove("url");
        HttpGetRequest request = (HttpGetRequest) new HttpGetRequest.HttpGetRequestBuilder(url)
                .addParameter("uid", params.get("uid")).addParameter("device_type", params.get("device_type"))
                .enableLogging().enableSessionLogging().build();

        httpRequestInterface.get(request, new HttpRequestInterface.HttpRequestListener() {
            @Override
            public void onHttpResponse(HttpRequest httpRequest, int statusCode, String responseBody) {
                try {
                    // The HTTP status code is not consulted; any body that parses as JSON is acted
                    // on. A parse failure leaves the previous model in place and reports fail with
                    // the exception text.
                    JSONObject jsonObject = new JSONObject(responseBody);
                    admobDataModel = new AdmobDataModel(jsonObject);
                    // Cooldown is checked before remaining views: waiting_time 120 with remaining
                    // 3 gives success(120); waiting_time 0 with remaining 3 gives success(0), so 0
                    // means watch now; both 0 gives fail.
                    if (isUserInCooldown()) {
                        listener.success(getCooldownTime());
                    } else if (isEligibleForWatchVideo()) {
                        listener.success(0);
                    } else {
                        listener.fail("User is not eligible for watch ad video.");
                    }
                } catch (JSONException e) {
                    listener.fail(e.toString());
                }
            }

            @Override
            public void onHttpFailure(HttpRequest httpRequest, Throwable error) {
                listener.fail(error.toString());
            }
        });
    }

    @Override
    public void verifyAdFromBackend(Map<String, String> params, final AdmobWatchListener listener) {
        // Must run before the puts below, because it removes "url" so the address is not also
        // posted as a form field. It requires admobDataModel, which is dereferenced without a null
        // check.
        String url = getVerifyUrl(params);
        // Token and created_at from the last requestAd reply are added to the caller's own map,
        // which then becomes the POST body.
        params.put("token", admobDataModel.getToken());
        params.put("created_at", admobDataModel.getTimestamp());
        HttpPostRequest request = (HttpPostRequest) new HttpPostRequest.HttpPostRequestBuilder(url, params)
                .enableLogging().enableSessionLogging().build();

        httpRequestInterface.post(request, new HttpRequestInterface.HttpRequestListener() {
            @Override
            public void onHttpResponse(HttpRequest httpRequest, int statusCode, String responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(responseBody);
                    // STATUS is compared as the string "1"; any other value falls into the error
                    // branch.
                    if (jsonObject.getString("STATUS").equals("1")) {
                        logger.d("Admob php service success");
                        listener.watched();
                    } else {
                        logger.d("Admob php service fail, reason : " + jsonObject.getString("ERROR"));
                        sessionLogger.append("Admob php service fail, reason : " + jsonObject.getString("ERROR"));
                        // A reply without ERROR makes getString throw JSONException, which ends in
                        // error() through the catch.
                        if (jsonObject.getString("ERROR").equals(DAILY_LIMIT_EXCEEDED)) {
                            listener.dailyLimitExceed();
                        } else {
                            listener.error();
                        }
                    }
                } catch (JSONException e) {
                    logger.d("Admob php service fail, reason : " + e.toString());
                    sessionLogger.append("Admob php service fail, reason : " + e.toString());
                    listener.error();
                }

            }

            @Override
            public void onHttpFailure(HttpRequest httpRequest, Throwable error) {
                logger.d("Admob php service fail, reason : " + error.toString());
                sessionLogger.append("Admob php service fail, reason : " + error.toString());
                listener.error();
            }
        });
    }

    private String getVerifyUrl(Map<String, String> params) {
        // "0" is what AdmobDataModel stores when the reply had no id, so the base URL is used as
        // is; id 7 with base url gives url/7.
        if (admobDataModel.getId().equals("0")) {
            return params.remove("url");
        } else {
            return params.remove("url") + "/" + admobDataModel.getId();
        }
    }

    public boolean isEligibleForWatchVideo() {
        // Needs a loaded model; true only when at least one view remains.
        return this.admobDataModel.getRemainingView() > 0;
    }

    public int getReward() {
        return this.admobDataModel.getReward();
    }

    public void setAdmobDataModel(AdmobDataModel admobDataModel) {
        this.admobDataModel = admobDataModel;
    }

    private boolean isUserInCooldown() {
        return admobDataModel.getCooldownTime() > 0;
    }

    public long getCooldownTime() {
        // Unlike the other getters this one is null-safe, returning 0 before any model exists.
        return this.admobDataModel == null ? 0 : this.admobDataModel.getCooldownTime();
    }
}
