/*
 * A periodic event check that is given its event store and then started.
 */
package net.renroria.mobile.android.ztrack.checker;

import net.renroria.mobile.android.ztrack.db.IZyngaDB;

public interface IEventChecker {
    void setZyngaDB(IZyngaDB db);

    void start();
}
