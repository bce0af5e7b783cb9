/*
 * Turns rows of a database file into objects by reflection: select opens the file read-only and
 * runs the Selector's SQL with its bound arguments, and toEntity builds one instance per row,
 * copying each column into the field of the same name. Each call opens and closes its own
 * connection, so nothing is kept between calls.
 */
package com.ixvivel.commonlib.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixvivel.commonlib.db.sqlite.Selector;
import com.ixvivel.commonlib.util.FileUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads entities of one class from a database file in the database folder: each row becomes an
 * instance whose fields are filled from the columns of the same name.
 */
public class DBbean<T> {

    private final Context context;
    private final Class<T> entityType;
    private final String dbName;

    public DBbean(Context context, Class<T> entityType, String dbName) {
        this.context = context;
        this.entityType = entityType;
        this.dbName = dbName;
    }

    /** The matching rows; an empty list when the file or the table is missing. */
    public List<T> select(Selector selector) {
        List<T> list = new ArrayList<>();
        String path = FileUtil.getDBpath() + dbName;
        // A missing file yields an empty list at once, without creating the file.
        if (!new java.io.File(path).exists()) {
            return list;
        }
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
            cursor = db.rawQuery(selector.toSql(), selector.getArgs());
            while (cursor.moveToNext()) {
                list.add(toEntity(cursor));
            }
        } catch (android.database.SQLException e) {
            e.printStackTrace();
        } finally {
            // These closes run on every exit path, including that uncaught exception.
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return list;
    }

    private T toEntity(Cursor cursor) {
        try {
            // The entity class needs a no-argument constructor reachable from here, else the call
            // fails and is wrapped below.
            T entity = entityType.getDeclaredConstructor().newInstance();
            // getDeclaredFields gives only the class's own fields, so fields inherited from a
            // superclass are never filled.
            for (Field field : entityType.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                int index = cursor.getColumnIndex(field.getName());
                // An absent or NULL column leaves the field at its default: 0, false or null.
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                field.setAccessible(true);
                Class<?> type = field.getType();
                if (type == int.class || type == Integer.class) {
                    field.set(entity, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(entity, cursor.getLong(index));
                } else if (type == double.class || type == Double.class) {
                    field.set(entity, cursor.getDouble(index));
                } else if (type == float.class || type == Float.class) {
                    field.set(entity, cursor.getFloat(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    // Any non-zero integer, such as 1, becomes true; 0 becomes false.
                    field.set(entity, cursor.getInt(index) != 0);
                } else if (type == String.class) {
                    // Fields of any other type, such as byte[] or List, are left unset.
                    field.set(entity, cursor.getString(index));
                }
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build " + entityType.getName(), e);
        }
    }
}
