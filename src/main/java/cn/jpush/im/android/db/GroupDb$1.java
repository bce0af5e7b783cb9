package cn.jpush.im.android.db;

import cn.jpush.im.android.event.GroupData;
import cn.jpush.im.android.tasks.Continuation;
import cn.jpush.im.android.tasks.Task;

// Updates the group row when it already exists, otherwise inserts it.
final class GroupDb$1 implements Continuation {
    final GroupData group;
    final boolean withNoDisturb;
    final boolean withBlocked;

    GroupDb$1(GroupData group, boolean withNoDisturb, boolean withBlocked) {
        this.group = group;
        this.withNoDisturb = withNoDisturb;
        this.withBlocked = withBlocked;
    }

    @Override
    public final Object then(Task task) throws Exception {
        boolean isIdExist = (Boolean) task.getResult();
        if (isIdExist) {
            return GroupDb.updateGroupAsync(group, withNoDisturb, withBlocked);
        }
        return GroupDb.insertGroupAsync(group).continueWith(new GroupDb$1$1(this));
    }
}
