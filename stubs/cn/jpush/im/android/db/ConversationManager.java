// Stand-in for the JMessage IM SDK's conversation manager: an in-memory cache of conversations in
// front of ConversationDao.
package cn.jpush.im.android.db;

import android.content.ContentValues;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.event.ConversationInfo;
import cn.jpush.im.android.message.FeatureSwitch;

public class ConversationManager {
    private static ConversationManager instance;
    private final Map<String, ConversationInfo> cache = new ConcurrentHashMap<String, ConversationInfo>();

    public static synchronized ConversationManager getInstance() {
        if (instance == null) {
            instance = new ConversationManager();
        }
        return instance;
    }

    private static String key(ConversationType type, String targetId, String appKey) {
        String k = type + "|" + targetId;
        return type == ConversationType.single ? k + "|" + (appKey == null ? "" : appKey) : k;
    }

    private ConversationInfo remember(ConversationInfo info) {
        if (info != null && info.getType() != null && info.getTargetId() != null) {
            cache.put(key(info.getType(), info.getTargetId(), info.getTargetAppKey()), info);
        }
        return info;
    }

    /** The conversation if it exists (cache, then database), else null. */
    public ConversationInfo findConversation(ConversationType type, String targetId, String appKey) {
        if (type == null || targetId == null) {
            return null;
        }
        ConversationInfo info = cache.get(key(type, targetId, appKey));
        return info != null ? info : remember(ConversationDao.getConversation(type, targetId, appKey));
    }

    public ConversationInfo createConversationWithAppKey(ConversationType type, String targetId, String appKey,
                                                         String title, long lastMsgDate) {
        ConversationInfo info = findConversation(type, targetId, appKey);
        return info != null ? info
                : remember(ConversationDao.findOrCreate(type, targetId, appKey, title, lastMsgDate, true));
    }

    public ConversationInfo getOrCreateConversation(ConversationType type, String targetId, String appKey) {
        ConversationInfo info = findConversation(type, targetId, appKey);
        return info != null ? info : remember(ConversationDao.getOrCreate(type, targetId, appKey));
    }

    public Conversation getOrCreateGroupConversation(long groupId) {
        return getOrCreateConversation(ConversationType.group, String.valueOf(groupId), "");
    }

    /** Sets the conversation's display title. */
    public boolean updateExtra(ConversationType type, String targetId, String appKey, String title) {
        ConversationInfo info = cache.get(key(type, targetId, appKey));
        if (info != null) {
            info.setTitle(title);
        }
        return FeatureSwitch.checkInitState("updateExtra") && ConversationDao.updateExtra(type, targetId, appKey, title);
    }

    /** Sets the conversation's avatar path. */
    public void updateRemark(ConversationType type, String targetId, String appKey, String avatarPath) {
        ConversationInfo info = cache.get(key(type, targetId, appKey));
        if (info != null) {
            info.setAvatarPath(avatarPath);
        }
        ConversationDao.updateAvatarPath(type, targetId, appKey, avatarPath);
    }

    /** A single chat's user changed: its cached conversation reads the user again when asked. */
    public void updateSingleInfo(String username, String appKey, ContentValues values) {
        cache.remove(key(ConversationType.single, username, appKey));
    }

    /** A group changed: its cached conversation reads the group again when asked. */
    public void updateGroupInfo(long groupId, ContentValues values) {
        cache.remove(key(ConversationType.group, String.valueOf(groupId), ""));
    }

    public void clearGroupNoDisturb() {
        dropGroups();
    }

    public void resetGroupFlag() {
        dropGroups();
    }

    private void dropGroups() {
        for (String k : cache.keySet()) {
            if (k.startsWith(ConversationType.group + "|")) {
                cache.remove(k);
            }
        }
    }
}
