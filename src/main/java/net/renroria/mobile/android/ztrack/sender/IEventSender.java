/*
 * Sends stored events in batches. setZyngaDB must be called before sendEvents, which returns
 * whether the batch arrived.
 */
package net.renroria.mobile.android.ztrack.sender;

import org.json.JSONException;

import net.renroria.mobile.android.ztrack.db.IZyngaDB;
import net.renroria.mobile.android.ztrack.model.ZTrackAuthModel;

public interface IEventSender {
    void setZyngaDB(IZyngaDB db);

    boolean sendEvents(ZTrackAuthModel authModel, String sessionId) throws JSONException;
}
