/*
 * Each method builds a request for a service url taken from Configuration, sends it through
 * HttpRequestInterface and hands the caller's callback a typed result. The inner Listener does the
 * shared work of checking the status, parsing and reporting failures. Each call only supplies an
 * anonymous subclass with its parsing and its mapping onto the caller's callback.
 */
package net.renroria.mobile.canakokey.core.guestlogin;

import java.util.ArrayList;
import java.util.List;

import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.protocol.HttpGetRequest;
import net.renroria.mobile.android.net.protocol.HttpPostRequest;
import net.renroria.mobile.android.net.protocol.HttpRequest;
import net.renroria.mobile.canakokey.core.configuration.Configuration;
import net.renroria.mobile.canakokey.core.model.CommonPlayerModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device ids by Google id: GET {"device_ids":[str]}. Users by device ids (comma separated): GET
 * [{CommonPlayer keys, "device_id"}]. Saving a Google id: POST uid and google_id. Any status but
 * 200 is an error.
 */
public class GuestLoginBackendImpl implements GuestLoginBackend {

    private Configuration configuration;
    private HttpRequestInterface httpRequestInterface;
    private Logger logger;

    public GuestLoginBackendImpl(Configuration configuration, HttpRequestInterface httpRequestInterface, Logger logger) {
        this.configuration = configuration;
        this.httpRequestInterface = httpRequestInterface;
        this.logger = logger;
    }

    @Override
    public void fetchDeviceIds(String id, final FetchDeviceIdCallback callback) {
        HttpGetRequest request = (HttpGetRequest) new HttpGetRequest.HttpGetRequestBuilder(configuration.getByGoogleIdServiceUrl())
                .addParameter("google_id", id)
                .enableLogging().build();
        httpRequestInterface.get(request, new Listener() {
            @Override
            void onSuccess(String body) throws JSONException {
                // A body that is not an object, or that lacks device_ids, throws JSONException,
                // which Listener reports through onError.
                JSONArray ids = new JSONObject(body).getJSONArray("device_ids");
                List<String> deviceIds = new ArrayList<String>(ids.length());
                for (int i = 0; i < ids.length(); i++) {
                    deviceIds.add(ids.getString(i));
                }
                callback.onSuccess(deviceIds);
            }

            @Override
            void onError(String message) {
                callback.onError(message);
            }
        });
    }

    @Override
    public void fetchUsers(List<String> deviceIds, final FetchUserCallback callback) {
        StringBuilder ids = new StringBuilder();
        // Joins the ids with commas, for example [a, b, c] becomes "a,b,c".
        for (String deviceId : deviceIds) {
            if (ids.length() > 0) {
                ids.append(",");
            }
            ids.append(deviceId);
        }
        HttpGetRequest request = (HttpGetRequest) new HttpGetRequest.HttpGetRequestBuilder(configuration.getUserInfoByDeviceIdServiceUrl())
                .addParameter("device_ids", ids.toString())
                .enableLogging().build();
        httpRequestInterface.get(request, new Listener() {
            @Override
            void onSuccess(String body) throws JSONException {
                // The body must be a JSON array; each element needs device_id and the keys that
                // buildCommonPlayer reads.
                JSONArray users = new JSONArray(body);
                List<GuestUser> guestUsers = new ArrayList<GuestUser>(users.length());
                for (int i = 0; i < users.length(); i++) {
                    JSONObject user = users.getJSONObject(i);
                    // One element without device_id throws and fails the whole response; no single
                    // user is skipped.
                    guestUsers.add(GuestUser.Companion.fromPlayer(CommonPlayerModel.buildCommonPlayer(user), user.getString("device_id")));
                }
                callback.onSuccess(guestUsers);
            }

            @Override
            void onError(String message) {
                callback.onError(message);
            }
        });
    }

    @Override
    public void saveGooglePlayerId(String userId, String googlePlayerId, final SaveCallback callback) {
        HttpPostRequest request = (HttpPostRequest) new HttpPostRequest.HttpPostRequestBuilder(configuration.getSaveGoogleIdServiceUrl())
                .addParameter("uid", userId)
                .addParameter("google_id", googlePlayerId)
                .enableLogging().build();
        httpRequestInterface.post(request, new Listener() {
            @Override
            void onSuccess(String body) {
                callback.onSuccess();
            }

            @Override
            void onError(String message) {
                callback.onError(message);
            }
        });
    }

    /**
     * Turns every outcome into exactly one onSuccess or onError.
     */
    private abstract class Listener implements HttpRequestInterface.HttpRequestListener {

        /**
         * Runs only for status 200 and may throw JSONException for a body it cannot parse.
         */
        abstract void onSuccess(String body) throws JSONException;

        abstract void onError(String message);

        @Override
        public void onHttpResponse(HttpRequest request, int responseCode, String responseText) {
            // Only 200 counts as success, so 201 or 204 also end in onError, with a message such
            // as "http status 204".
            if (responseCode != 200) {
                logger.e("Guest login service " + request.getUrl() + " returned http status code " + responseCode);
                onError("http status " + responseCode);
                return;
            }
            // Only JSONException is caught here; other exceptions from onSuccess, including ones
            // from the caller's callback, leave onHttpResponse.
            try {
                onSuccess(responseText);
            } catch (JSONException e) {
                logger.e("Guest login service " + request.getUrl() + " returned " + responseText, e);
                // The callback gets the exception text; the raw body goes only to the log.
                onError(e.toString());
            }
        }

        @Override
        public void onHttpFailure(HttpRequest request, Throwable error) {
            // Request failures reported without a status code end here, logged with their cause.
            logger.e("Guest login service " + request.getUrl() + " failed", error);
            onError(error.toString());
        }
    }
}
