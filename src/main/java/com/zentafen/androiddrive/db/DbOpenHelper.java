/*
 * Opens zentafen.db and creates the chat, device contacts and order history tables in one
 * transaction. When an older stored version is found, onUpgrade drops all three tables and their
 * rows, then rebuilds them through onCreate.
 */
package com.zentafen.androiddrive.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zentafen.androiddrive.utils.LogUtils;

public class DbOpenHelper extends SQLiteOpenHelper {
    private static final int DB_VERSION = 7;
    private static final String DB_NAME = "zentafen.db";
    public DbOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtils.debug("DbOpenHelper", "zentafen database will be create");
        db.beginTransaction();
        try {
            db.execSQL(ChatTable.createTable());
            db.execSQL(DeviceContactsTable.createTable());
            db.execSQL(OrderHistoryTable.createTable());
            // If any statement throws, this line is skipped, so endTransaction rolls back every
            // table created so far; the error is only logged.
            db.setTransactionSuccessful();

        } catch (Exception e) {
            LogUtils.debug("DbOpenHelper", e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.beginTransaction();
        try {
            db.execSQL("DROP TABLE IF EXISTS " + "chat_table");
            db.execSQL("DROP TABLE IF EXISTS " + "device_contacts");
            db.execSQL("DROP TABLE IF EXISTS " + "order_local_history");
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
        }
        // Runs even if the drops were rolled back; the IF NOT EXISTS clauses then leave any
        // surviving tables as they are.
        onCreate(db);
    }
}
