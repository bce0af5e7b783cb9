// Stand-in for the JMessage IM SDK's "get group members" request (no IM service: answers an error).
package cn.jpush.im.android.tasks;

import cn.jpush.im.api.BasicCallback;

public class GetGroupMembersTask extends ServerTask {
    public GetGroupMembersTask(long groupId, BasicCallback callback, boolean refresh, boolean sync) {
        super(callback);
    }
}
