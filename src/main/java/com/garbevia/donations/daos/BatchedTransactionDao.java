/*
 * Stores encrypted transactions as queued rows in a dedicated SQLite database and hands them back
 * for upload. save inserts a row and writes the new row id into the object; getAll rebuilds
 * objects in insert order; delete removes a row by that id. The id set by save is the only link
 * between an object and its row.
 */
package com.garbevia.donations.daos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garbevia.donations.models.BatchedTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * The transactions waiting for upload, in their own SQLite database.
 */
public class BatchedTransactionDao extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "batched_transactions.db";
    private static final String TABLE = "batched_transactions";

    public BatchedTransactionDao(Context context) {
        // Schema version 1; onCreate builds the table the first time the file is opened.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT ids only grow and are never reused, so ordering by id gives insert order.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " transaction_id TEXT NOT NULL, type TEXT NOT NULL, encrypted_transaction TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Throws the package's checked SQLiteException, so callers must handle a failed insert.
     */
    public void save(BatchedTransaction bt) throws SQLiteException {
        ContentValues values = new ContentValues();
        values.put("transaction_id", bt.getTransactionId());
        values.put("type", String.valueOf(bt.getType()));
        values.put("encrypted_transaction", bt.getEncryptedTransaction());
        try {
            // insertOrThrow raises SQLException instead of returning -1, so the id is set only
            // when the row exists.
            bt.setId(getWritableDatabase().insertOrThrow(TABLE, null, values));
        } catch (SQLException e) {
            throw new SQLiteException("Unable to batch transaction " + bt.getTransactionId(), e);
        }
    }

    /**
     * Every batched transaction, oldest first.
     */
    public List<BatchedTransaction> getAll() {
        List<BatchedTransaction> all = new ArrayList<>();
        // Sorted by the autoincrement id, so the list follows the order of save calls.
        Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                BatchedTransaction bt = new BatchedTransaction();
                bt.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
                bt.setTransactionId(cursor.getString(cursor.getColumnIndexOrThrow("transaction_id")));
                // The type is stored as the enum constant's name; a stored name that is not a
                // constant makes valueOf throw IllegalArgumentException.
                bt.setType(BatchedTransaction.Type.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("type"))));
                bt.setEncryptedTransaction(cursor.getString(cursor.getColumnIndexOrThrow("encrypted_transaction")));
                all.add(bt);
            }
        } finally {
            // Closed in finally so a failed row still releases the cursor.
            cursor.close();
        }
        return all;
    }

    public void delete(BatchedTransaction bt) {
        // Matches on id alone; an object never saved keeps id 0, which no autoincrement row has,
        // so nothing is deleted.
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(bt.getId())});
    }
}
