// Stand-in for the JMessage IM SDK's "get user info" request (no IM service: answers an error).
package cn.jpush.im.android.tasks;

import cn.jpush.im.api.BasicCallback;

public class GetUserInfoTask extends ServerTask {
    public GetUserInfoTask(long uid, BasicCallback callback, boolean refresh, boolean withFriend, boolean sync) {
        super(callback);
    }

    public GetUserInfoTask(String username, String appKey, BasicCallback callback, boolean refresh, boolean withFriend,
                           boolean sync) {
        super(callback);
    }
}
