// Stand-in for the JMessage IM SDK's "get group info" request (no IM service: answers an error).
package cn.jpush.im.android.tasks;

import cn.jpush.im.api.BasicCallback;

public class GetGroupInfoTask extends ServerTask {
    public GetGroupInfoTask(long groupId, BasicCallback callback, boolean refresh, boolean withMembers, boolean sync) {
        super(callback);
    }
}
