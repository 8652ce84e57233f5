/*
 * Turns events into stored JSON rows. writeEvent takes the signed-in user and the time on the
 * caller's thread, then queues serialising and insertRecord on the single write thread, so rows
 * are stored in call order. setZyngaDB and setAuthenticationController must both run before the
 * first writeEvent.
 */
package net.renroria.mobile.android.ztrack.writer;

import org.json.JSONObject;

import net.renroria.mobile.android.ztrack.controller.AuthenticationController;
import net.renroria.mobile.android.ztrack.db.IZyngaDB;
import net.renroria.mobile.android.ztrack.event.IZtrackEvent;
import net.renroria.mobile.android.ztrack.executor.ITaskExecutor;
import net.renroria.mobile.android.ztrack.executor.ZTrackTaskExecutor;
import net.renroria.mobile.android.ztrack.log.ZLog;
import net.renroria.mobile.android.ztrack.model.ZTrackAuthModel;

/**
 * Stores each event in the local store, off the caller's thread, stamped with its time and the
 * user signed in when it was written.
 */
public class EventWriter implements IEventWriter {
    /**
     * Single-thread executor: tasks run one at a time in the order they were queued.
     */
    private final ZTrackTaskExecutor writeExecutor;
    private IZyngaDB db;
    private AuthenticationController authenticationController;

    public EventWriter(ZTrackTaskExecutor writeExecutor, ITaskExecutor scheduledExecutor) {
        this.writeExecutor = writeExecutor;
    }

    @Override
    public void setZyngaDB(IZyngaDB db) {
        this.db = db;
    }

    @Override
    public void setAuthenticationController(AuthenticationController authenticationController) {
        this.authenticationController = authenticationController;
    }

    @Override
    public void writeEvent(final IZtrackEvent event) {
        // Read now, on the caller's thread, so the event keeps the user who was signed in at the
        // call even if sign-in changes before the task runs. A null model gives a null userId.
        ZTrackAuthModel authModel = authenticationController.getAuthModel();
        final String userId = authModel == null ? null : authModel.userId;
        // Also taken at the call, not when the task runs, so a backlog on the write thread does
        // not shift event times.
        final long time = System.currentTimeMillis();
        writeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // uid and time are put after toJson, so they replace any same-named keys an
                    // event produces. A null userId leaves no uid key, since JSONObject.put with
                    // null removes the name.
                    JSONObject json = event.toJson().put("uid", userId).put("time", time);
                    db.insertRecord(json.toString());
                } catch (Exception e) {
                    // Any failure, such as a JSONException or an error from the store, is logged
                    // and that event is dropped. The write thread keeps running for later events.
                    ZLog.d("EventWriter could not write " + event.getClass().getSimpleName() + ": " + e);
                }
            }
        });
    }
}
