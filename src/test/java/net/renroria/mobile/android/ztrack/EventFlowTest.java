/*
 * Sends one stored event from EventWriter through AndroidEventDB to EventSender, aimed at a local
 * HTTP server whose status code the test sets. The handler records each request body in order, so
 * the body of a successful retry can be read after a failure. The writer runs tasks on the calling
 * thread, so each write is in the store before the next assertion. Sending must keep the record on
 * a 500, remove it on a 200, and also remove it on a 400.
 */
package net.renroria.mobile.android.ztrack;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.renroria.mobile.android.ztrack.controller.AuthenticationController;
import net.renroria.mobile.android.ztrack.db.AndroidEventDB;
import net.renroria.mobile.android.ztrack.device.AndroidDeviceData;
import net.renroria.mobile.android.ztrack.event.CountEvent;
import net.renroria.mobile.android.ztrack.event.IZtrackEvent;
import net.renroria.mobile.android.ztrack.event.LevelEvent;
import net.renroria.mobile.android.ztrack.event.model.Taxonomy;
import net.renroria.mobile.android.ztrack.executor.ZTrackTaskExecutor;
import net.renroria.mobile.android.ztrack.http.HttpModule;
import net.renroria.mobile.android.ztrack.model.ZTrackAuthModel;
import net.renroria.mobile.android.ztrack.sender.EventSender;
import net.renroria.mobile.android.ztrack.writer.EventWriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EventFlowTest {

    @Test
    public void eventIsStoredThenSentAndKeptWhileSendingFails() throws Exception {
        final List<String> bodies = new ArrayList<String>();
        // Starts at 500 so that the first send fails with a server error.
        final AtomicInteger status = new AtomicInteger(500);
        // Port 0 lets the system pick a free port, which is read back to build the sender's URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/events", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                // A length of -1 sends the status with no response body.
                exchange.sendResponseHeaders(status.get(), -1);
                exchange.close();
            }
        });
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            AndroidEventDB db = new AndroidEventDB(context);
            AuthenticationController auth = new AuthenticationController(null, null, null, null, null);
            // This auth model supplies the app id and user id that the sent JSON is checked for
            // below.
            auth.userAuthenticated(new ZTrackAuthModel(IZtrackEvent.SocialNetworkType.Guest).appId("app").userId("u1"));
            // Running each task inline makes writeEvent synchronous, so the record count can be
            // checked right after it.
            EventWriter writer = new EventWriter(new ZTrackTaskExecutor() {
                @Override
                public void execute(Runnable task) {
                    task.run();
                }
            }, null);
            writer.setZyngaDB(db);
            writer.setAuthenticationController(auth);
            AndroidDeviceData deviceData = new AndroidDeviceData();
            deviceData.setContext(context);
            EventSender sender = new EventSender(
                    new HttpModule("http://127.0.0.1:" + server.getAddress().getPort() + "/events"), deviceData);
            sender.setZyngaDB(db);

            writer.writeEvent(new CountEvent("table_enter", new Taxonomy().kingdom("classic"), "88:3", 100));
            assertEquals(1, db.getRecordCount());

            // A 500 makes sendEvents return false and leaves the record for a later attempt.
            assertFalse(sender.sendEvents(auth.getAuthModel(), "s1"));
            assertEquals(1, db.getRecordCount());

            status.set(200);
            assertTrue(sender.sendEvents(auth.getAuthModel(), "s1"));
            assertEquals(0, db.getRecordCount());
            // Index 1 holds the successful send, since the failed attempt's body is at index 0.
            JSONObject body = new JSONObject(bodies.get(1));
            assertEquals("app", body.getString("app_id"));
            JSONObject event = body.getJSONArray("events").getJSONObject(0);
            assertEquals("table_enter", event.getString("counter"));
            assertEquals("classic", event.getString("kingdom"));
            assertEquals("u1", event.getString("uid"));

            // A refused batch would be refused again, so it leaves the store.
            writer.writeEvent(new LevelEvent(5));
            status.set(400);
            assertFalse(sender.sendEvents(auth.getAuthModel(), "s1"));
            // The 400 returns false like the 500 did, but here the record count drops to zero.
            assertEquals(0, db.getRecordCount());
            db.close();
        } finally {
            // Stopping with no delay in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
