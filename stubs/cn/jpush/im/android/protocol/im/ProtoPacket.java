// Stand-in for the JMessage IM SDK's packet protocol messages.
package cn.jpush.im.android.protocol.im;

public final class ProtoPacket {
    private ProtoPacket() {
    }

    /** A message pushed to this client. */
    public static final class ProtoMessageEvent {
        private final long fromUid;
        private final long msgid;
        private final long ctime;
        private final ByteString content;

        public ProtoMessageEvent(long fromUid, long msgid, long ctime, ByteString content) {
            this.fromUid = fromUid;
            this.msgid = msgid;
            this.ctime = ctime;
            this.content = content;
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

        public ByteString getContent() {
            return content;
        }
    }
}
