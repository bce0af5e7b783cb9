// Stand-in for the JMessage IM SDK's message model (abstract; the SDK's ChatMessage fills it).
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;

public abstract class Message {
    protected int _id;
    protected Long serverMessageId = 0L;
    protected String targetID;
    protected String targetAppKey;
    protected String targetName;
    protected ConversationType targetType;
    protected String fromID;
    protected String fromName;
    protected String fromAppKey;
    protected long createTime;
    protected ContentType contentType;
    protected transient MessageContent content;
    protected MessageDirect direct;
    protected MessageStatus status;

    public int getId() {
        return _id;
    }

    public Long getServerMessageId() {
        return serverMessageId;
    }

    public String getTargetID() {
        return targetID;
    }

    public String getTargetAppKey() {
        return targetAppKey;
    }

    public String getTargetName() {
        return targetName;
    }

    public ConversationType getTargetType() {
        return targetType;
    }

    public String getFromID() {
        return fromID;
    }

    public String getFromName() {
        return fromName;
    }

    public String getFromAppKey() {
        return fromAppKey;
    }

    public long getCreateTime() {
        return createTime;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public MessageContent getContent() {
        return content;
    }

    public MessageDirect getDirect() {
        return direct;
    }

    public MessageStatus getStatus() {
        return status;
    }

    public abstract UserInfo getFromUser();

    public abstract Object getTargetInfo();

    @Override
    public String toString() {
        return "Message{id=" + _id + ", serverMessageId=" + serverMessageId + ", targetType=" + targetType
                + ", targetID='" + targetID + "', contentType=" + contentType + ", direct=" + direct
                + ", status=" + status + "}";
    }
}
