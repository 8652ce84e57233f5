/*
 * Drives periodic sending of stored events. start registers check with the executor at a fixed
 * rate. Each run tests the session and sign-in state, writes a ping through PingController when
 * enough time has passed, and then asks the sender to send if the store holds records. setZyngaDB
 * must supply the store before a run gets past the guards.
 */
package net.renroria.mobile.android.ztrack.checker;

import net.renroria.mobile.android.ztrack.controller.AuthenticationController;
import net.renroria.mobile.android.ztrack.controller.PingController;
import net.renroria.mobile.android.ztrack.controller.SessionController;
import net.renroria.mobile.android.ztrack.db.IZyngaDB;
import net.renroria.mobile.android.ztrack.device.IDeviceData;
import net.renroria.mobile.android.ztrack.executor.ITaskExecutor;
import net.renroria.mobile.android.ztrack.log.ZLog;
import net.renroria.mobile.android.ztrack.sender.IEventSender;

/**
 * Every CHECK_INTERVAL_MS, while the app is in the foreground with a signed-in user, writes the
 * ping when it is due and sends what the store holds.
 */
public class EventChecker implements IEventChecker {
    private static final long CHECK_INTERVAL_MS = 10 * 1000;
    /**
     * Pings are at least 300,000 ms apart, so with checks every 10,000 ms this is one ping per 30
     * passing checks.
     */
    private static final long PING_INTERVAL_MS = 5 * 60 * 1000;

    private final IEventSender eventSender;
    private final SessionController sessionController;
    private final AuthenticationController authenticationController;
    private final PingController pingController;
    private final ITaskExecutor executor;
    private IZyngaDB db;
    /**
     * Starts at 0, so the first run that passes the guards pings at once.
     */
    private long lastPingTime;

    public EventChecker(IEventSender eventSender, SessionController sessionController,
                        AuthenticationController authenticationController, PingController pingController,
                        IDeviceData deviceData, ITaskExecutor executor) {
        this.eventSender = eventSender;
        this.sessionController = sessionController;
        this.authenticationController = authenticationController;
        this.pingController = pingController;
        this.executor = executor;
    }

    @Override
    public void setZyngaDB(IZyngaDB db) {
        this.db = db;
    }

    @Override
    public void start() {
        executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                check();
            }
        }, CHECK_INTERVAL_MS);
    }

    private void check() {
        // An exception would cancel the periodic task, so it is only logged.
        try {
            // In the background, or with no ready user, nothing is pinged or sent, and the ping
            // time keeps its last value.
            if (!sessionController.isActive() || !authenticationController.isReady()) {
                return;
            }
            long now = System.currentTimeMillis();
            if (now - lastPingTime >= PING_INTERVAL_MS) {
                lastPingTime = now;
                pingController.ping();
            }
            if (db.getRecordCount() > 0) {
                // Sends with the current auth model and session id.
                eventSender.sendEvents(authenticationController.getAuthModel(), sessionController.getSessionId());
            }
        } catch (Exception e) {
            ZLog.d("EventChecker check failed: " + e);
        }
    }
}
