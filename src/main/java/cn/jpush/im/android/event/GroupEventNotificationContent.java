/*
 * Builds the notification content for group events such as members being added or removed. create
 * rejects empty user lists and looks up display names for the affected users. It also flags
 * whether the current user is among them. When a member id list is given, it resolves display
 * names for up to the first 300 members, leaving out the operator and the current user. The
 * private constructor sets the shared fields and fixes contentType. The public constructor adds
 * the other-member names.
 */
package cn.jpush.im.android.event;

import cn.jpush.im.android.AppIdProvider;
import cn.jpush.im.android.api.content.EventNotificationContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.message.FeatureSwitch;
import cn.jpush.im.android.message.Logger;

import java.util.ArrayList;
import java.util.List;

public class GroupEventNotificationContent extends EventNotificationContent
{
    /**
     * Used as the log tag when create rejects its input.
     */
    private static final String className;
    /**
     * Logged when create receives an empty id or name list.
     */
    private static final String emptyUsersWarning;
    
    static {
        emptyUsersWarning = decode("");
        className = GroupEventNotificationContent.class.getSimpleName();
    }
    
    // Reverses the XOR obfuscation applied to string literals
    private static String decode(final String encoded) {
        // Each char is XORed with a key chosen by its index modulo 5 (117, 96, 41, 104, 122), so
        // index 7 uses 41; the result is interned.
        final char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0: {
                    key = 117;
                    break;
                }
                case 1: {
                    key = 96;
                    break;
                }
                case 2: {
                    key = 41;
                    break;
                }
                case 3: {
                    key = 104;
                    break;
                }
                default: {
                    key = 122;
                    break;
                }
            }
            chars[i] = (char)(chars[i] ^ key);
            ++i;
        } while (i < chars.length);
        return new String(chars).intern();
    }
    
    /**
     * contentType is always eventNotification, whatever the arguments; otherMemberDisplayNames is
     * left for the public constructor.
     */
    private GroupEventNotificationContent(final long groupID, final long operator, final EventNotificationType eventNotificationType, final List<String> userNames, final List<String> userDisplayNames, final boolean containsMyself) {
        this.groupID = groupID;
        this.operator = operator;
        this.eventNotificationType = eventNotificationType;
        this.userNames = userNames;
        this.userDisplayNames = userDisplayNames;
        this.isContainsMyself = containsMyself;
        this.contentType = ContentType.eventNotification;
    }
    
    public GroupEventNotificationContent(final long groupID, final long operator, final EventNotificationType eventNotificationType, final List<String> userNames, final List<String> userDisplayNames, final boolean containsMyself, final List<String> otherMemberDisplayNames) {
        this(groupID, operator, eventNotificationType, userNames, userDisplayNames, containsMyself);
        this.otherMemberDisplayNames = otherMemberDisplayNames;
    }
    
    public static GroupEventNotificationContent create(final long groupID, final long operator, final EventNotificationType eventNotificationType, final List<Long> userIds, final List<String> userNames, final List<Long> memberIds) {
        // Either list being empty returns null instead of content, so callers must handle null;
        // both lists must be non-null or this line throws.
        if (userIds.isEmpty() || userNames.isEmpty()) {
            Logger.warn(GroupEventNotificationContent.className, GroupEventNotificationContent.emptyUsersWarning);
            return null;
        }
        final List<String> displayNames = FeatureSwitch.getDisplayNames(userIds);
        // Boxing the id lets contains compare by value against the Long elements.
        final boolean containsMyself = userIds.contains(Long.valueOf(AppIdProvider.getMyUserId()));
        List<String> otherMemberDisplayNames = null;
        if (memberIds != null) {
            final ArrayList<Long> otherMemberIds = new ArrayList<Long>();
            // At most the first 300 members are taken into account
            int size;
            // Caps the member scan: 450 members gives size 300, while 120 members gives 120.
            if (memberIds.size() > 300) {
                size = 300;
            }
            else {
                size = memberIds.size();
            }
            // Copying into a new list keeps the removals below from touching memberIds, since
            // subList is only a view of it.
            otherMemberIds.addAll(memberIds.subList(0, size));
            // A long argument cannot narrow to the int index overload, so it boxes and picks
            // remove(Object), deleting the first matching id rather than an index.
            otherMemberIds.remove(operator);
            otherMemberIds.remove(AppIdProvider.getMyUserId());
            // Stays null when memberIds is null, which tells a missing member list apart from an
            // empty one.
            otherMemberDisplayNames = FeatureSwitch.getDisplayNames(otherMemberIds);
        }
        return new GroupEventNotificationContent(groupID, operator, eventNotificationType, userNames, displayNames, containsMyself, otherMemberDisplayNames);
    }
}
