// Stand-in for the JMessage IM SDK's conversation model (abstract; ConversationInfo fills it).
package cn.jpush.im.android.api.model;

import java.io.File;

import cn.jpush.im.android.api.enums.ConversationType;

public abstract class Conversation {
    protected String id;
    protected ConversationType type;
    protected String targetId;
    protected String targetAppKey;
    protected String title;
    protected int unReadMsgCnt;
    protected long lastMsgDate;
    protected String avatarPath;
    protected String extra;

    public String getId() {
        return id;
    }

    public ConversationType getType() {
        return type;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTargetAppKey() {
        return targetAppKey;
    }

    public String getTitle() {
        return title;
    }

    public int getUnReadMsgCnt() {
        return unReadMsgCnt;
    }

    public long getLastMsgDate() {
        return lastMsgDate;
    }

    public String getExtra() {
        return extra;
    }

    public File getAvatarFile() {
        return avatarPath == null ? null : new File(avatarPath);
    }

    public abstract Object getTargetInfo();

    public abstract Message getLatestMessage();

    @Override
    public String toString() {
        return "Conversation{type=" + type + ", targetId='" + targetId + "', title='" + title + "', unread="
                + unReadMsgCnt + "}";
    }
}
