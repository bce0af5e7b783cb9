/*
 * Schema checks against an open SQLiteDatabase: whether a table or a column exists, and adding a
 * column of one of three kinds.
 */
package com.ixvivel.commonlib.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

/**
 * Schema checks for the database upgrades.
 */
public class DbCheckUtil {

    /** Column kinds for updateTable. */
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_INTEGER = 1;
    public static final int TYPE_REAL = 2;

    public static boolean tabbleIsExist(SQLiteDatabase db, String tableName) {
        if (db == null || TextUtils.isEmpty(tableName)) {
            return false;
        }
        Cursor cursor = null;
        try {
            // Looks up the trimmed name in sqlite_master as a bound parameter; a null db or an
            // empty name already returned false above.
            cursor = db.rawQuery("select count(*) from sqlite_master where type = 'table' and name = ?",
                    new String[]{tableName.trim()});
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static boolean checkColumnExist(SQLiteDatabase db, String tableName, String columnName) {
        Cursor cursor = null;
        try {
            // limit 0 fetches no rows, but the cursor still carries the column names; a failing
            // query, such as one on a missing table, gives false.
            cursor = db.rawQuery("select * from " + tableName + " limit 0", null);
            return cursor != null && cursor.getColumnIndex(columnName) != -1;
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Adds a column: type 0 text, 1 integer (default 0), 2 real (default 0).
     */
    public static void updateTable(SQLiteDatabase db, String tableName, String columnName, int type) {
        String columnType;
        // Any type other than 1 or 2 becomes TEXT. DEFAULT 0 gives existing rows 0 rather than
        // NULL; adding a column that already exists makes execSQL throw.
        if (type == TYPE_INTEGER) {
            columnType = "INTEGER DEFAULT 0";
        } else if (type == TYPE_REAL) {
            columnType = "REAL DEFAULT 0";
        } else {
            columnType = "TEXT";
        }
        db.execSQL("alter table " + tableName + " add column " + columnName + " " + columnType);
    }
}
