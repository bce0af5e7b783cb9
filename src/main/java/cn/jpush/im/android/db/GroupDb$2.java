package cn.jpush.im.android.db;

import android.database.Cursor;

import cn.jpush.im.android.tasks.Continuation;
import cn.jpush.im.android.tasks.Task;

// Maps the group-exists count query to whether the group row exists.
final class GroupDb$2 implements Continuation<Cursor, Boolean> {
    @Override
    public final Boolean then(Task<Cursor> task) throws Exception {
        return GroupDb.hasResult(task.getResult());
    }
}
