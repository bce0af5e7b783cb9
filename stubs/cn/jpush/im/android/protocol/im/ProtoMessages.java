// Stand-in for the JMessage IM SDK's message protocol messages.
package cn.jpush.im.android.protocol.im;

public final class ProtoMessages {
    private ProtoMessages() {
    }

    public static final class Notification {
        private final boolean customEnabled;
        private final ByteString title;
        private final ByteString text;
        private final ByteString atPrefix;

        public Notification(boolean customEnabled, ByteString title, ByteString text, ByteString atPrefix) {
            this.customEnabled = customEnabled;
            this.title = title;
            this.text = text;
            this.atPrefix = atPrefix;
        }

        public boolean getCustomEnabled() {
            return customEnabled;
        }

        public ByteString getTitle() {
            return title;
        }

        public ByteString getText() {
            return text;
        }

        public ByteString getAtPrefix() {
            return atPrefix;
        }
    }

    public static final class MessageBody {
        private final ByteString content;
        private final Notification notification;

        public MessageBody(ByteString content, Notification notification) {
            this.content = content;
            this.notification = notification;
        }

        public ByteString getContent() {
            return content;
        }

        public Notification getNotification() {
            return notification;
        }
    }

    public static final class Options {
        private final boolean noNotification;

        public Options(boolean noNotification) {
            this.noNotification = noNotification;
        }

        public boolean getNoNotification() {
            return noNotification;
        }
    }

    public static final class Sender {
        private final String appKey;
        private final String username;
        private final String platform;

        public Sender(String appKey, String username, String platform) {
            this.appKey = appKey;
            this.username = username;
            this.platform = platform;
        }

        public String getAppKey() {
            return appKey;
        }

        public String getUsername() {
            return username;
        }

        public String getPlatform() {
            return platform;
        }
    }

    public static final class SendMessageRequest {
        private final long fromUid;
        private final long msgid;
        private final long ctime;
        private final Sender sender;
        private final MessageBody message;
        private final Options options;

        public SendMessageRequest(long fromUid, long msgid, long ctime, Sender sender, MessageBody message, Options options) {
            this.fromUid = fromUid;
            this.msgid = msgid;
            this.ctime = ctime;
            this.sender = sender;
            this.message = message;
            this.options = options;
        }

        public long getFromUid() {
            return fromUid;
        }

        public long getMsgid() {
            return msgid;
        }

        public long getCtime() {
            return ctime;
        }

        public Sender getSender() {
            return sender;
        }

        public MessageBody getMessage() {
            return message;
        }

        public Options getOptions() {
            return options;
        }
    }
}
