// Stand-in for the JMessage IM SDK's conversation record (the concrete Conversation): its tables,
// its latest message and unread count, and its messages through MessageDao.
package cn.jpush.im.android.event;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.db.GroupDb;
import cn.jpush.im.android.db.MessageDao;
import cn.jpush.im.android.db.UserInfoCache;

public class ConversationInfo extends cn.jpush.im.android.api.model.Conversation {
    private String tableName;
    private String auxTableName;
    private long timestamp;
    private long lastReadTime;
    private ContentType latestType;
    private String latestText;
    private ChatMessage latestMessage;

    public void setId(String id) {
        this.id = id;
    }

    public void setType(ConversationType type) {
        this.type = type;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setTargetAppKey(String appKey) {
        this.targetAppKey = appKey;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnReadMsgCnt(int count) {
        this.unReadMsgCnt = count;
    }

    public void setLastMsgDate(long date) {
        this.lastMsgDate = date;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setAvatarPath(String path) {
        this.avatarPath = path;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getAuxTableName() {
        return auxTableName;
    }

    public void setAuxTableName(String auxTableName) {
        this.auxTableName = auxTableName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getLastReadTime() {
        return lastReadTime;
    }

    public void setLatestType(ContentType type) {
        this.latestType = type;
    }

    public ContentType getLatestType() {
        return latestType;
    }

    public void setLatestText(String text) {
        this.latestText = text;
    }

    public String getLatestText() {
        return latestText;
    }

    @Override
    public Message getLatestMessage() {
        return latestMessage;
    }

    /** The user (single chat) or group (group chat) this conversation is with, from the local cache. */
    @Override
    public Object getTargetInfo() {
        if (type == ConversationType.single) {
            return UserInfoCache.getUserByUsername(targetId, targetAppKey);
        }
        if (type == ConversationType.group) {
            try {
                return GroupDb.getGroup(Long.parseLong(targetId));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    /** Stores the message in this conversation's table; counts it unread when asked. */
    public ChatMessage insertMessage(ChatMessage message, boolean countAsUnread) {
        MessageDao.saveMessage(message, tableName);
        message.setOwner(this);
        message.setConversationType(type);
        if (countAsUnread) {
            unReadMsgCnt++;
        }
        setLatest(message);
        return message;
    }

    /** Stores a batch of synced messages; newCount of them are new and unread. */
    public List<ChatMessage> insertMessages(long serverCursor, List<ChatMessage> messages, Collection<Long> serverMsgIds,
                                            Collection<Long> unreadIds, ChatMessage latest, int newCount) {
        List<ChatMessage> saved = new ArrayList<ChatMessage>();
        for (ChatMessage m : messages) {
            MessageDao.saveMessage(m, tableName);
            m.setOwner(this);
            m.setConversationType(type);
            saved.add(m);
        }
        unReadMsgCnt += newCount;
        if (latest != null) {
            setLatest(latest);
        }
        return saved;
    }

    public void updateLastMessage(long serverMessageId, long createTime) {
        if (createTime >= lastMsgDate) {
            lastMsgDate = createTime;
        }
    }

    private void setLatest(ChatMessage message) {
        if (latestMessage == null || message.getCreateTime() >= latestMessage.getCreateTime()) {
            latestMessage = message;
            latestType = message.getContentType();
            lastMsgDate = message.getCreateTime();
        }
    }
}
