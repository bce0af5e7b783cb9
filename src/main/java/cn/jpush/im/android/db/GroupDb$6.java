package cn.jpush.im.android.db;

import android.content.ContentValues;

import cn.jpush.im.android.event.GroupData;
import cn.jpush.im.android.tasks.Continuation;
import cn.jpush.im.android.tasks.Task;

// After a group row is inserted, passes the change on; the result is whether a row was inserted.
final class GroupDb$6 implements Continuation<Long, Boolean> {
    final GroupData group;
    final ContentValues cv;

    GroupDb$6(GroupData group, ContentValues cv) {
        this.group = group;
        this.cv = cv;
    }

    @Override
    public final Boolean then(Task<Long> task) throws Exception {
        Long rowId = task.getResult();
        boolean inserted = rowId != null && rowId > 0L;
        if (inserted) {
            GroupDb.notifyGroupChanged(group.getGroupID(), cv);
        }
        return inserted;
    }
}
