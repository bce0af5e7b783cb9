// Stand-in for the JMessage IM SDK's message record (the concrete Message): the fields read from a
// message's JSON and those the SDK keeps locally (status, receipts, owner).
package cn.jpush.im.android.event;

import java.util.List;

import cn.jpush.im.android.AppIdProvider;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.android.db.UserInfoCache;

import com.google.gson.jpush.JsonElement;

public class ChatMessage extends Message {
    /** The message's JSON when its content type was not understood. */
    public transient String rawJson;
    public String guid;

    private int version;
    private String msgType;
    private JsonElement msgBody;
    private boolean atAll;
    private List<Long> atList;
    private Integer fromNameFlag = 0;
    private int senderUserInfoMTime;
    private transient String contentTypeName;
    private transient Integer retryCount = 0;
    private transient int haveRead;
    private transient int unreceiptCnt;
    private transient long unreceiptMtime;
    private transient Object owner;
    private transient ConversationType conversationType;
    private transient Object targetInfo;
    private transient MessageSendingOptions sendingOptions;

    public int getVersion() {
        return version;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public JsonElement getMsgBody() {
        return msgBody;
    }

    public void setId(int id) {
        this._id = id;
    }

    public void setServerMessageId(Long id) {
        this.serverMessageId = id == null ? 0L : id;
    }

    public void setTargetID(String targetID) {
        this.targetID = targetID;
    }

    public void setTargetAppKey(String appKey) {
        this.targetAppKey = appKey;
    }

    public void setTargetName(String name) {
        this.targetName = name;
    }

    public void setTargetType(ConversationType type) {
        this.targetType = type;
    }

    public void setFromID(String fromID) {
        this.fromID = fromID;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public void setFromAppKey(String appKey) {
        this.fromAppKey = appKey;
    }

    public void setCreateTime(long time) {
        this.createTime = time;
    }

    public void setContentType(ContentType type) {
        this.contentType = type;
    }

    public void setContentTypeName(String name) {
        this.contentTypeName = name;
    }

    public void setContent(MessageContent content) {
        this.content = content;
    }

    public void setDirect(MessageDirect direct) {
        this.direct = direct;
    }

    public void setStatus(MessageStatus status) {
        this.status = status;
    }

    public Integer getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int count) {
        this.retryCount = count;
    }

    public boolean haveRead() {
        return haveRead != 0;
    }

    public void setHaveRead(int haveRead) {
        this.haveRead = haveRead;
    }

    public int getUnreceiptCnt() {
        return unreceiptCnt;
    }

    public void setUnreceiptCnt(int count) {
        this.unreceiptCnt = count;
    }

    public long getUnreceiptMtime() {
        return unreceiptMtime;
    }

    public void setUnreceiptMtime(long time) {
        this.unreceiptMtime = time;
    }

    public List<Long> getAtList() {
        return atList;
    }

    public void setAtList(List<Long> atList) {
        this.atList = atList;
    }

    public boolean isAtMe() {
        return atList != null && atList.contains(AppIdProvider.getMyUserId());
    }

    public boolean isAtAll() {
        return atAll;
    }

    public Integer getFromNameFlag() {
        return fromNameFlag == null ? 0 : fromNameFlag;
    }

    public int getSenderUserInfoMTime() {
        return senderUserInfoMTime;
    }

    public void setOwner(Object owner) {
        this.owner = owner;
    }

    public void setConversationType(ConversationType type) {
        this.conversationType = type;
    }

    @Override
    public Object getTargetInfo() {
        return targetInfo;
    }

    public void setTargetInfo(Object info) {
        this.targetInfo = info;
    }

    public MessageSendingOptions getSendingOptions() {
        return sendingOptions;
    }

    public void setMessageSendingOptions(MessageSendingOptions options) {
        this.sendingOptions = options;
    }

    /** The sender, from the local user cache (null when unknown). */
    @Override
    public UserInfo getFromUser() {
        if (fromID == null) {
            return null;
        }
        return UserInfoCache.getUserByUsername(fromID, fromAppKey);
    }

    /** Clears the state kept only in memory, before the record is filled from the database. */
    public void reset() {
        owner = null;
        targetInfo = null;
        sendingOptions = null;
        rawJson = null;
    }
}
