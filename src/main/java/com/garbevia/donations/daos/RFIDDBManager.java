package com.garbevia.donations.daos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/**
 * One event's wristbands, each wristband's XML stored by UID. All the wristband tables live in one
 * database file; the table name must come from GeneralUtilities.getRFIDTableName.
 */
public class RFIDDBManager {
    private static final String DATABASE_NAME = "rfid_tags.db";

    private final SQLiteDatabase db;
    private final String tableName;

    public RFIDDBManager(Context context, String tableName) {
        this.db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        this.tableName = tableName;
    }

    public boolean isTableAvailable() {
        return DatabaseUtils.queryNumEntries(db, "sqlite_master", "type = 'table' AND name = ?",
                new String[]{tableName}) > 0;
    }

    /**
     * The number of wristbands, 0 while the table isn't there yet.
     */
    public long getCount() {
        return isTableAvailable() ? DatabaseUtils.queryNumEntries(db, tableName) : 0;
    }

    /**
     * The XML stored for the UID, or null.
     */
    public String getTagInfo(String uid) {
        Cursor cursor = db.query(tableName, new String[]{"xml"}, "uid = ?", new String[]{uid}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Stores a wristband's XML, replacing any earlier row of that UID; creates the table first
     * when it isn't there.
     */
    public void saveTagInfo(String uid, String xml) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (uid TEXT PRIMARY KEY, xml TEXT)");
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("xml", xml);
        db.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void close() {
        db.close();
    }
}
