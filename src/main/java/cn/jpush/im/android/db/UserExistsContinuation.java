package cn.jpush.im.android.db;

import android.database.Cursor;

import cn.jpush.im.android.tasks.Continuation;
import cn.jpush.im.android.tasks.Task;

// Maps the user-exists count query to whether the user row exists.
final class UserExistsContinuation implements Continuation<Cursor, Boolean> {
    @Override
    public final Boolean then(Task<Cursor> task) throws Exception {
        return UserDao.checkExists(task.getResult());
    }
}
