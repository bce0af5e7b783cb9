// Stand-in for the JMessage IM SDK's "get chat room info" request (no IM service: answers an error).
package cn.jpush.im.android.tasks;

import java.util.Set;

import cn.jpush.im.api.BasicCallback;

public class GetChatRoomInfoTask extends ServerTask {
    public GetChatRoomInfoTask(Set<Long> roomIds, BasicCallback callback, boolean sync) {
        super(callback);
    }
}
