// Stand-in for the JMessage IM SDK's event notification content (group events and the like).
package cn.jpush.im.android.api.content;

import java.util.List;

import cn.jpush.im.android.api.enums.ContentType;

public class EventNotificationContent extends MessageContent {
    public enum EventNotificationType {
        group_member_added, group_member_removed, group_member_exit, group_info_updated,
        group_member_keep_silence, group_member_keep_silence_cancel, group_owner_changed, unknown
    }

    protected long groupID;
    protected long operator;
    protected EventNotificationType eventNotificationType;
    protected List<String> userNames;
    protected List<String> userDisplayNames;
    protected boolean isContainsMyself;
    protected List<String> otherMemberDisplayNames;

    protected EventNotificationContent() {
        contentType = ContentType.eventNotification;
    }

    public long getGroupID() {
        return groupID;
    }

    public long getOperator() {
        return operator;
    }

    public EventNotificationType getEventNotificationType() {
        return eventNotificationType;
    }

    public List<String> getUserNames() {
        return userNames;
    }

    public List<String> getUserDisplayNames() {
        return userDisplayNames;
    }

    public boolean containsMyself() {
        return isContainsMyself;
    }
}
