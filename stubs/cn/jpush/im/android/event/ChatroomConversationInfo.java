// Stand-in for the JMessage IM SDK's chat-room conversation record.
package cn.jpush.im.android.event;

public class ChatroomConversationInfo extends ConversationInfo {
    @Override
    public Object getTargetInfo() {
        return null;
    }
}
