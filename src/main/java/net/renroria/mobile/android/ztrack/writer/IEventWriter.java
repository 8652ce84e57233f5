/*
 * Queues events for storage. The store and the authentication controller must be set before
 * writeEvent, which reads the current user from the controller.
 */
package net.renroria.mobile.android.ztrack.writer;

import net.renroria.mobile.android.ztrack.controller.AuthenticationController;
import net.renroria.mobile.android.ztrack.db.IZyngaDB;
import net.renroria.mobile.android.ztrack.event.IZtrackEvent;

public interface IEventWriter {
    void setZyngaDB(IZyngaDB db);

    void setAuthenticationController(AuthenticationController authenticationController);

    void writeEvent(IZtrackEvent event);
}
