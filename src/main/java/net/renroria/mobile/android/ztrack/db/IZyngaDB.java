package net.renroria.mobile.android.ztrack.db;

import java.util.Collection;
import java.util.Map;

/**
 * The local store of events waiting to be sent, each a JSON string under its record id.
 */
public interface IZyngaDB {
    void insertRecord(String event);

    long getRecordCount();

    /**
     * The oldest records first, at most limit of them.
     */
    Map<Long, String> getRecords(int limit);

    void deleteRecords(Collection<Long> ids);

    void resetRecords();
}
