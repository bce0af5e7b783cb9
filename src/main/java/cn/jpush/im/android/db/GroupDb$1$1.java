package cn.jpush.im.android.db;

import cn.jpush.im.android.message.Logger;
import cn.jpush.im.android.tasks.Continuation;
import cn.jpush.im.android.tasks.Task;

// The result of saving a group that did not exist yet: whether the insert succeeded.
final class GroupDb$1$1 implements Continuation<Boolean, Boolean> {
    final GroupDb$1 outer;

    GroupDb$1$1(GroupDb$1 outer) {
        this.outer = outer;
    }

    @Override
    public final Boolean then(Task<Boolean> task) throws Exception {
        boolean inserted = Boolean.TRUE.equals(task.getResult());
        Logger.debug("GroupDb", "group " + outer.group.getGroupID() + " inserted: " + inserted);
        return inserted;
    }
}
