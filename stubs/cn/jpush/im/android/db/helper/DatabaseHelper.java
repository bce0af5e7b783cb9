// Stand-in for the JMessage IM SDK's database helper: one SQLite database for the IM tables, which
// the DAOs create as they need them; reads and writes go through its Writer.
package cn.jpush.im.android.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.Callable;

import cn.jpush.im.android.async.TaskExecutor;
import cn.jpush.im.android.tasks.Continuation;
import cn.jpush.im.android.tasks.Task;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String NAME = "jmessage_im.db";
    private static DatabaseHelper instance;
    private final Writer writer = new Writer();

    private DatabaseHelper(Context context) {
        super(context, NAME, null, 1);
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            if (context == null) {
                throw new IllegalStateException("JMessage is not initialised");
            }
            instance = new DatabaseHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Writer getWriter() {
        return writer;
    }

    /** Runs writes on the IM background executor, in order. */
    public final class Writer {
        /** Deletes the matching rows once `after` is done; true when any row was deleted. */
        public <T> Task<Boolean> deleteAsync(Task<T> after, final String table, final String where, final String[] whereArgs) {
            return after.continueWithTask(new Continuation<T, Task<Boolean>>() {
                @Override
                public Task<Boolean> then(Task<T> task) {
                    return Task.call(new Callable<Boolean>() {
                        @Override
                        public Boolean call() {
                            return getWritableDatabase().delete(table, where, whereArgs) > 0;
                        }
                    }, TaskExecutor.executor());
                }
            });
        }
    }
}
