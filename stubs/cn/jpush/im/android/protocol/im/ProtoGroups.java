// Stand-in for the JMessage IM SDK's group protocol messages.
package cn.jpush.im.android.protocol.im;

public final class ProtoGroups {
    private ProtoGroups() {
    }

    /** A member's read-receipt state for a message. */
    public static final class MemberInfo {
        private final long userId;
        private final int unreceiptCnt;
        private final long unreceiptMtime;

        public MemberInfo(long userId, int unreceiptCnt, long unreceiptMtime) {
            this.userId = userId;
            this.unreceiptCnt = unreceiptCnt;
            this.unreceiptMtime = unreceiptMtime;
        }

        public long getUserId() {
            return userId;
        }

        public int getUnreceiptCnt() {
            return unreceiptCnt;
        }

        public long getUnreceiptMtime() {
            return unreceiptMtime;
        }
    }
}
