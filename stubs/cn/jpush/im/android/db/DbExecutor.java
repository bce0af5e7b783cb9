// Stand-in for the JMessage IM SDK's database access: queries and writes on the IM database, each
// also as a Task run on the IM background executor. Errors are logged and give an empty result.
package cn.jpush.im.android.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.Callable;

import cn.jpush.im.android.AppConfig;
import cn.jpush.im.android.async.TaskExecutor;
import cn.jpush.im.android.db.helper.DatabaseHelper;
import cn.jpush.im.android.message.Logger;
import cn.jpush.im.android.tasks.Task;

public class DbExecutor {
    private static final String TAG = "DbExecutor";

    /** Work run inside one database transaction. */
    public interface Transaction {
        Object execInTransaction();
    }

    private static SQLiteDatabase db() {
        return DatabaseHelper.getInstance(AppConfig.appContext).getWritableDatabase();
    }

    public static Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                               String orderBy, String limit) {
        try {
            return db().query(table, columns, selection, selectionArgs, null, null, orderBy,
                    limit == null || limit.length() == 0 ? null : limit);
        } catch (SQLException e) {
            Logger.error(TAG, "query " + table + " failed", e);
            return null;
        }
    }

    public static Cursor rawQuery(String sql, String[] args) {
        try {
            return db().rawQuery(sql, args);
        } catch (SQLException e) {
            Logger.error(TAG, "rawQuery failed", e);
            return null;
        }
    }

    public static Task<Cursor> rawQueryAsync(final String sql, final String[] args) {
        return Task.call(new Callable<Cursor>() {
            @Override
            public Cursor call() {
                return rawQuery(sql, args);
            }
        }, TaskExecutor.executor());
    }

    /** true when a row changed. */
    public static boolean update(String table, ContentValues values, String where, String[] whereArgs) {
        try {
            return db().update(table, values, where, whereArgs) > 0;
        } catch (SQLException e) {
            Logger.error(TAG, "update " + table + " failed", e);
            return false;
        }
    }

    public static Task<Boolean> updateAsync(final String table, final ContentValues values, final String where,
                                            final String[] whereArgs) {
        return Task.call(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return update(table, values, where, whereArgs);
            }
        }, TaskExecutor.executor());
    }

    /** The new row id, or -1. */
    public static long insert(String table, ContentValues values) {
        try {
            return db().insertOrThrow(table, null, values);
        } catch (SQLException e) {
            Logger.error(TAG, "insert into " + table + " failed", e);
            return -1;
        }
    }

    public static Task<Long> insertAsync(final String table, final ContentValues values) {
        return Task.call(new Callable<Long>() {
            @Override
            public Long call() {
                return insert(table, values);
            }
        }, TaskExecutor.executor());
    }

    /** true when a row was deleted. */
    public static boolean delete(String table, String where, String[] whereArgs) {
        try {
            return db().delete(table, where, whereArgs) > 0;
        } catch (SQLException e) {
            Logger.error(TAG, "delete from " + table + " failed", e);
            return false;
        }
    }

    public static void execSQL(String sql) {
        try {
            db().execSQL(sql);
        } catch (SQLException e) {
            Logger.error(TAG, "execSQL failed", e);
        }
    }

    /** Runs the work in one transaction now and returns its result (null if it failed). */
    public static Object execute(Transaction transaction) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            Object result = transaction.execInTransaction();
            db.setTransactionSuccessful();
            return result;
        } catch (SQLException e) {
            Logger.error(TAG, "transaction failed", e);
            return null;
        } finally {
            db.endTransaction();
        }
    }

    /** Runs the work in one transaction on the background executor. */
    public static <T> Task<T> runInTransaction(final Transaction transaction) {
        return Task.call(new Callable<T>() {
            @Override
            @SuppressWarnings("unchecked")
            public T call() {
                return (T) execute(transaction);
            }
        }, TaskExecutor.executor());
    }
}
