/*
 * Turns JSON message content carried in protobuf events and send requests into ChatMessage objects
 * and files them into their conversations. parseMessage and parseMessageWithOptions each validate
 * one payload, pass it through buildMessage, and then pass the result to updateMessage. That step
 * resolves the conversation through getConversation and inserts the message there.
 * buildMessageList builds a batch against a single shared conversation, counts the new incoming
 * messages, sorts them and inserts them together. Failures are logged and may post a
 * MessageNotifier event with code 871313, 871314 or 871315, and the method returns null instead of
 * throwing.
 */
package cn.jpush.im.android.message;

import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.im.android.AppIdProvider;
import cn.jpush.im.android.api.content.MediaContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.android.common.MessageNotifier;
import cn.jpush.im.android.protocol.im.ProtoGroups.MemberInfo;
import cn.jpush.im.android.protocol.im.ProtoMessages.SendMessageRequest;
import cn.jpush.im.android.protocol.im.ProtoPacket.ProtoMessageEvent;
import cn.jpush.im.android.db.ConversationManager;
import cn.jpush.im.android.event.ChatMessage;
import cn.jpush.im.android.event.ConversationInfo;

import com.google.gson.jpush.JsonElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class MessageConverter {
    /**
     * Lookup table built once at class load; entry 5 is the first argument of every Logger call
     * below, and the other indices are fixed per message site.
     */
    private static final String[] strings;

    static {
        // Decodes the XOR-obfuscated string table; every entry is processed at least once.
        String[] stringValues = new String[23];
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        for (int index = 0; index < stringValues.length; index++) {
            char[] source = encoded[index].toCharArray();
            int count = source.length;
            int position = 0;
            do {
                char value = source[position];
                int key;
                // The key repeats every five positions: position 0 uses 24, 1 uses 44, 3 uses 54,
                // and positions 2 and 4 fall to the default 74.
                switch (position % 5) {
                    case 0:
                        key = 24;
                        break;
                    case 1:
                        key = 44;
                        break;
                    case 3:
                        key = 54;
                        break;
                    default:
                        key = 74;
                        break;
                }
                source[position] = (char) (value ^ key);
                position++;
            } while (position < count);
            // Interning lets the decoded entries share instances with equal strings in the string
            // pool.
            stringValues[index] = new String(source).intern();
        }
        strings = stringValues;
    }

    /**
     * Attaches a built message to its conversation, so a null result means either no message or no
     * conversation. It returns the object from insertMessage with the conversation's target info
     * set on it.
     */
    private static Message updateMessage(ChatMessage message) {
        if (message == null) {
            return null;
        }
        ConversationInfo conversation = getConversation(message);
        if (conversation == null) {
            Logger.warn(strings[5], strings[6]);
            return null;
        }
        // The flag tells whether the message counts as a new incoming one for the conversation.
        ChatMessage updateMessage = conversation.insertMessage(message,
                message.getDirect() == MessageDirect.receive && message.getContentType() != ContentType.custom
                && message.getCreateTime() > conversation.getLastReadTime());
        updateMessage.setTargetInfo(conversation.getTargetInfo());
        return updateMessage;
    }

    /**
     * Entry point for a single incoming event; the caller's type value goes into buildMessage's
     * memberCount slot, and ctime is passed as both createTime and readTime.
     */
    public static Message parseMessage(ProtoMessageEvent message, int type) {
        String errorMsg = "";
        if (message == null) {
            Logger.error(strings[5], strings[1]);
            MessageNotifier.getInstance();
            errorMsg = strings[2];
            MessageNotifier.postMessageEvent(871315, errorMsg, null);
            return null;
        }
        // Direction comes only from comparing the sender uid with the current user's id; equal
        // means send.
        MessageDirect direct = message.getFromUid() == AppIdProvider.getMyUserId() ? MessageDirect.send : MessageDirect.receive;
        String content = message.getContent().toStringUtf8();
        // Empty content takes the same log-and-notify path as a null event, so parsing is never
        // attempted on it.
        if (TextUtils.isEmpty(content)) {
            Logger.error(strings[5], strings[1]);
            MessageNotifier.getInstance();
            errorMsg = strings[2];
            MessageNotifier.postMessageEvent(871315, errorMsg, null);
            return null;
        }
        try {
            Logger.debug(strings[5], new StringBuilder(strings[0]).append(content).toString());
            // buildMessage may return null, and updateMessage passes null through, so msg can be
            // null here without this method posting an event. Exceptions thrown during building or
            // insertion land in the catch below.
            Message msg = updateMessage(buildMessage(content, direct, message.getCtime(), message.getMsgid(), type, message.getCtime(), null, true));
            Logger.debug(strings[5], new StringBuilder(strings[4]).append(msg).toString());
            return msg;
        } catch (Exception e) {
            // Any exception is logged with its throwable and reported as 871315 rather than
            // propagated.
            Logger.errorWithThrowable(strings[5], new StringBuilder(strings[3]).append(e.getMessage()).toString(), e);
            MessageNotifier.getInstance();
            errorMsg = strings[2];
            MessageNotifier.postMessageEvent(871315, errorMsg, null);
            return null;
        }
    }

    /**
     * Same flow as parseMessage but for a send request, also copying its notification settings
     * into MessageSendingOptions; msgSeq goes into the memberCount slot.
     */
    public static Message parseMessageWithOptions(SendMessageRequest requestMsg, int msgSeq) {
        String errorMsg = "";
        if (requestMsg == null) {
            Logger.error(strings[5], strings[1]);
            MessageNotifier.getInstance();
            errorMsg = strings[2];
            MessageNotifier.postMessageEvent(871315, errorMsg, null);
            return null;
        }
        MessageDirect direct = requestMsg.getFromUid() == AppIdProvider.getMyUserId() ? MessageDirect.send : MessageDirect.receive;
        String content = requestMsg.getMessage().getContent().toStringUtf8();
        if (TextUtils.isEmpty(content)) {
            Logger.error(strings[5], strings[1]);
            MessageNotifier.getInstance();
            errorMsg = strings[2];
            MessageNotifier.postMessageEvent(871315, errorMsg, null);
            return null;
        }
        try {
            Logger.debug(strings[5], new StringBuilder(strings[0]).append(content).toString());
            MessageSendingOptions options = new MessageSendingOptions();
            // Showing the notification is the inverse of the request's noNotification flag.
            options.setShowNotification(requestMsg.getOptions().getNoNotification() ? false : true);
            options.setCustomNotificationEnabled(requestMsg.getMessage().getNotification().getCustomEnabled());
            options.setNotificationTitle(requestMsg.getMessage().getNotification().getTitle().toStringUtf8());
            options.setNotificationText(requestMsg.getMessage().getNotification().getText().toStringUtf8());
            options.setNotificationAtPrefix(requestMsg.getMessage().getNotification().getAtPrefix().toStringUtf8());
            Message msg = updateMessage(buildMessage(content, direct, requestMsg.getCtime(), requestMsg.getMsgid(), msgSeq, requestMsg.getCtime(), options, true));
            Logger.debug(strings[5], new StringBuilder(strings[4]).append(msg).toString());
            return msg;
        } catch (Exception e) {
            Logger.errorWithThrowable(strings[5], new StringBuilder(strings[3]).append(e.getMessage()).toString(), e);
            MessageNotifier.getInstance();
            errorMsg = strings[2];
            MessageNotifier.postMessageEvent(871315, errorMsg, null);
            return null;
        }
    }

    /**
     * Deserialises the JSON, rejects payloads that fail validation, fills defaults and sets status
     * by direction. msgSplit only controls whether a rejection posts a notifier event; a rejected
     * payload returns null either way.
     */
    public static ChatMessage buildMessage(String contentStr, MessageDirect contentDirect, long createTime, long serverMsgId, int memberCount, long readTime, MessageSendingOptions options, boolean msgSplit) {
        ChatMessage message = JsonParser2.fromJson(contentStr, ChatMessage.class);
        // Unparseable JSON returns null after a warning, with no notifier event regardless of
        // msgSplit.
        if (message == null) {
            Logger.warn(strings[5], strings[15]);
            return null;
        }
        int appType = message.getVersion();
        String targetId = message.getTargetID();
        String fromId = message.getFromID();
        String typeStr = message.getMsgType();
        JsonElement contentJson = message.getMsgBody();
        String errorMsg;
        // Version, target id, sender id, type string and body are all required. A version of 0 or
        // less, or any of the others missing, yields error 871314 when msgSplit is set.
        if (appType <= 0 || StringUtil.isEmpty(targetId) || StringUtil.isEmpty(fromId) || typeStr == null || contentJson == null) {
            errorMsg = strings[13];
            Logger.error(strings[5], new StringBuilder(strings[20]).append(errorMsg).append(strings[14]).append(appType).append(strings[22]).append(targetId).append(strings[16]).append(fromId).append(strings[17]).append(typeStr).append(strings[11]).append(contentJson).toString());
            if (!msgSplit) {
                return null;
            }
            MessageNotifier.getInstance();
            MessageNotifier.postMessageEvent(871314, errorMsg, null);
            return null;
        } else if (1 != message.getVersion()) {
            errorMsg = strings[21];
            Logger.error(strings[5], new StringBuilder(strings[20]).append(errorMsg).append(strings[14]).append(message.getVersion()).toString());
            if (!msgSplit) {
                return null;
            }
            MessageNotifier.getInstance();
            MessageNotifier.postMessageEvent(871313, errorMsg, null);
            return null;
        }
        // Group and chatroom targets must be numeric ids; a target such as "abc" throws
        // NumberFormatException and is rejected with 871315.
        if (ConversationType.group == message.getTargetType() || ConversationType.chatroom == message.getTargetType()) {
            try {
                Long.parseLong(targetId);
            } catch (NumberFormatException e) {
                errorMsg = strings[2];
                Logger.error(strings[5], strings[12]);
                if (!msgSplit) {
                    return null;
                }
                MessageNotifier.getInstance();
                MessageNotifier.postMessageEvent(871315, errorMsg, null);
                return null;
            }
        }
        ConversationType convType = message.getTargetType();
        String targetAppKey = message.getTargetAppKey();
        String fromAppKey = message.getFromAppKey();
        // A missing conversation type is treated as a single chat, and the message itself is
        // updated so later reads agree.
        if (convType == null) {
            Logger.info(strings[5], strings[19]);
            message.setTargetType(ConversationType.single);
            convType = ConversationType.single;
        }
        // A single chat with no target app key is assigned this app's key from JCoreInterface;
        // group and chatroom keys are left as received.
        if (convType == ConversationType.single && StringUtil.isEmpty(targetAppKey)) {
            message.setTargetAppKey(JCoreInterface.getAppKey());
        }
        if (StringUtil.isEmpty(fromAppKey)) {
            Logger.info(strings[5], strings[10]);
            message.setFromAppKey(JCoreInterface.getAppKey());
        }
        // The server-side timestamp and id passed in override whatever the JSON body carried.
        message.setCreateTime(createTime);
        message.setServerMessageId(Long.valueOf(serverMsgId));
        ContentType type;
        // An unrecognised type string downgrades to ContentType.unknown and keeps the full raw
        // JSON in rawJson. The original string still goes into msgType two lines down.
        try {
            type = ContentType.valueOf(typeStr);
        } catch (IllegalArgumentException e) {
            Logger.warn(strings[5], strings[18]);
            type = ContentType.unknown;
            message.rawJson = contentStr;
        }
        message.setContentType(type);
        message.setMsgType(typeStr);
        message.setContent(MessageContent.fromJson(contentJson, type));
        message.setDirect(contentDirect);
        message.setMessageSendingOptions(options);
        // Sent messages start as send_success with the given unreceipt count. A readTime of 0
        // falls back to createTime, so createTime 1700 with readTime 0 stores 1700.
        if (MessageDirect.send == contentDirect) {
            message.setStatus(MessageStatus.send_success);
            message.setUnreceiptCnt(memberCount);
            if (0 == readTime) {
                readTime = createTime;
            }
            message.setUnreceiptMtime(readTime);
        } else {
            // For a received single-chat message, the target is rewritten to the sender, so the
            // conversation is keyed by the other party rather than by this user.
            if (convType == ConversationType.single) {
                message.setTargetAppKey(message.getFromAppKey());
                message.setTargetID(message.getFromID());
                message.setTargetName(message.getFromName());
            }
            // Received media content starts as receive_fail and all other received content as
            // receive_success.
            if (message.getContent() instanceof MediaContent) {
                message.setStatus(MessageStatus.receive_fail);
            } else {
                message.setStatus(MessageStatus.receive_success);
            }
        }
        return message;
    }

    /**
     * Builds each request through buildMessage and returns null if nothing was built or no
     * conversation was found. Otherwise it returns what insertMessages returns for the whole
     * sorted list.
     */
    public static List<ChatMessage> buildMessageList(long serverCursor, List<SendMessageRequest> requestMsgList, Map<Long, MemberInfo> memberMap, Collection<Long> serverMsgId, Collection<Long> notReadMsgId) {
        List<ChatMessage> messageList = new ArrayList();
        long currAppId = AppIdProvider.getMyUserId();
        ConversationInfo conversationInfo = null;
        ChatMessage latestMessage = null;
        int newMessageCount = 0;
        for (SendMessageRequest requestMessage : requestMsgList) {
            MessageSendingOptions options = new MessageSendingOptions();
            options.setShowNotification(!requestMessage.getOptions().getNoNotification());
            options.setCustomNotificationEnabled(requestMessage.getMessage().getNotification().getCustomEnabled());
            options.setNotificationTitle(requestMessage.getMessage().getNotification().getTitle().toStringUtf8());
            options.setNotificationText(requestMessage.getMessage().getNotification().getText().toStringUtf8());
            options.setNotificationAtPrefix(requestMessage.getMessage().getNotification().getAtPrefix().toStringUtf8());
            ChatMessage msg = null;
            int count = 0;
            long time = 0;
            // Only messages sent by this user look up unreceipt data in memberMap by message id.
            // Received ones keep count and time at 0, which buildMessage does not use for the
            // receive direction.
            if (requestMessage.getFromUid() == currAppId) {
                MemberInfo memberInfo = memberMap.get(requestMessage.getMsgid());
                if (memberInfo != null) {
                    count = memberInfo.getUnreceiptCnt();
                    time = memberInfo.getUnreceiptMtime();
                    Logger.debug(strings[5], new StringBuilder(strings[7]).append(count).append(strings[8]).append(time).toString());
                }
                // With no memberMap entry, count and time stay 0, so the message gets an unreceipt
                // count of 0 and its createTime as unreceipt time.
                msg = buildMessage(requestMessage.getMessage().getContent().toStringUtf8(), MessageDirect.send, requestMessage.getCtime(), requestMessage.getMsgid(), count, time, options, true);
            } else {
                msg = buildMessage(requestMessage.getMessage().getContent().toStringUtf8(), MessageDirect.receive, requestMessage.getCtime(), requestMessage.getMsgid(), count, time, options, true);
            }
            if (msg != null) {
                messageList.add(msg);
                // The conversation is taken from the first message that builds successfully. Every
                // later message is then attached to that same conversation without its own target
                // being checked.
                if (conversationInfo == null) {
                    conversationInfo = getConversation(msg);
                }
                if (conversationInfo != null) {
                    // A message counts as new only if it is received, not custom, newer than the
                    // conversation's last read time, and its server id is in serverMsgId.
                    if (msg.getDirect() == MessageDirect.receive && ContentType.custom != msg.getContentType() && msg.getCreateTime() > conversationInfo.getLastReadTime() && serverMsgId.contains(msg.getServerMessageId())) {
                        newMessageCount++;
                    }
                    msg.setTargetInfo(conversationInfo.getTargetInfo());
                }
                // Ties in createTime keep the message seen first as the latest.
                if (latestMessage == null || msg.getCreateTime() > latestMessage.getCreateTime()) {
                    latestMessage = msg;
                }
            }
        }
        if (messageList.isEmpty()) {
            Logger.warn(strings[5], strings[9]);
            return null;
        } else if (conversationInfo == null) {
            Logger.warn(strings[5], strings[6]);
            return null;
        } else {
            // Messages are sorted with MessageSorting's comparator before the bulk insert, since
            // the order of the input list is not relied on.
            Collections.sort(messageList, new MessageSorting.MessageComparator());
            return conversationInfo.insertMessages(serverCursor, messageList, serverMsgId, notReadMsgId, latestMessage, newMessageCount);
        }
    }

    /**
     * Asks ConversationManager for the conversation matching the message's target type, id and app
     * key, passing the message's createTime. On a non-null result, the title is overwritten with
     * the message's target name on every call.
     */
    private static ConversationInfo getConversation(ChatMessage message) {
        String targetId = message.getTargetID();
        String title = message.getTargetName();
        String appkey = message.getTargetAppKey();
        ConversationType type = message.getTargetType();
        ConversationInfo conversationInfo = ConversationManager.getInstance().createConversationWithAppKey(type, targetId, appkey, title, message.getCreateTime());
        if (conversationInfo == null) {
            return null;
        }
        conversationInfo.setTitle(title);
        return conversationInfo;
    }
}
