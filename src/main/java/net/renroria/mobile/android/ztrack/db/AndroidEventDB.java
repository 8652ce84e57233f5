/*
 * Keeps pending events in one SQLite table of auto-numbered rows, each holding an event string.
 * Callers read a batch oldest first by id and later delete exactly those ids, so each id must keep
 * pointing at the same row between the two calls.
 */
package net.renroria.mobile.android.ztrack.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class AndroidEventDB extends SQLiteOpenHelper implements IZyngaDB {
    private static final String DB_NAME = "analytics_events.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "events";
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_EVENT = "event";

    public AndroidEventDB(Context context) {
        // The file is opened lazily; the first getWritableDatabase or getReadableDatabase call
        // creates it and runs onCreate.
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT stops ids from being reused after deletes, so a stale id never matches a
        // newer row.
        db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_EVENT + " TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void insertRecord(String event) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_EVENT, event);
        getWritableDatabase().insert(TABLE, null, values);
    }

    @Override
    public long getRecordCount() {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE);
    }

    @Override
    public Map<Long, String> getRecords(int limit) {
        Map<Long, String> records = new LinkedHashMap<Long, String>();
        // Ordered by _id with a LIMIT. E.g. limit 100 over 250 rows returns the 100 lowest ids,
        // and the LinkedHashMap keeps that order.
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{COLUMN_ID, COLUMN_EVENT},
                null, null, null, null, COLUMN_ID, String.valueOf(limit));
        try {
            while (cursor.moveToNext()) {
                records.put(cursor.getLong(0), cursor.getString(1));
            }
        } finally {
            cursor.close();
        }
        return records;
    }

    @Override
    public void deleteRecords(Collection<Long> ids) {
        SQLiteDatabase db = getWritableDatabase();
        // All deletes run in one transaction, so if any delete throws, none of them are kept. An
        // empty collection commits nothing.
        db.beginTransaction();
        try {
            for (Long id : ids) {
                db.delete(TABLE, COLUMN_ID + " = ?", new String[]{String.valueOf(id)});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void resetRecords() {
        getWritableDatabase().delete(TABLE, null, null);
    }
}
