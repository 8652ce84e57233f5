/*
 * Sends JSON bodies by blocking POST to the events URL, or to the URL given to the constructor.
 * post reports only the status code, and an IOException becomes -1 after it is logged.
 */
package net.renroria.mobile.android.ztrack.http;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

import net.renroria.mobile.android.ztrack.log.ZLog;

public class HttpModule {
    private static final String EVENTS_URL = "https://service.example/track_events.php";
    private static final MediaType JSON = MediaType.parse("application/json");

    /**
     * One client shared by every post call on this instance.
     */
    private final OkHttpClient httpClient = new OkHttpClient();
    private final String url;

    public HttpModule() {
        this(EVENTS_URL);
    }

    public HttpModule(String url) {
        this.url = url;
    }

    /**
     * Posts the JSON body and waits for the answer. Returns its status code, or -1 when none came.
     */
    public int post(String body) {
        // The body is sent as application/json, built from the string exactly as given.
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, body)).build();
        try {
            Response response = httpClient.newCall(request).execute();
            // The body is closed unread because only the status code is used; closing it frees the
            // connection.
            response.body().close();
            return response.code();
        } catch (IOException e) {
            ZLog.d("HttpModule post failed: " + e);
            return -1;
        }
    }
}
