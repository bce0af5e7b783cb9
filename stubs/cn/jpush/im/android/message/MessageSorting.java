// Stand-in for the JMessage IM SDK's message ordering: oldest first.
package cn.jpush.im.android.message;

import java.util.Comparator;

import cn.jpush.im.android.api.model.Message;

public class MessageSorting {
    public static class MessageComparator implements Comparator<Message> {
        @Override
        public int compare(Message a, Message b) {
            return Long.compare(a.getCreateTime(), b.getCreateTime());
        }
    }
}
