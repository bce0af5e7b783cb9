package cn.jpush.im.android.db;

import cn.jpush.im.android.event.GroupMember;
import cn.jpush.im.android.tasks.Continuation;
import cn.jpush.im.android.tasks.Task;

// Saves a user once it is known whether the row exists: updates it (profile only) or inserts it.
final class SaveUserContinuation implements Continuation<Boolean, Task> {
    final GroupMember userInfo;

    SaveUserContinuation(GroupMember userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public final Task then(Task<Boolean> task) throws Exception {
        if (Boolean.TRUE.equals(task.getResult())) {
            return UserDao.updateUser(userInfo, true, false, false, false);
        }
        return UserDao.insertUser(userInfo);
    }
}
