// Stand-in for the JMessage IM SDK's read-receipt change event.
package cn.jpush.im.android.api.event;

import java.util.List;

public class MessageReceiptStatusChangeEvent {
    private final List<MessageReceiptMeta> metas;

    public MessageReceiptStatusChangeEvent(List<MessageReceiptMeta> metas) {
        this.metas = metas;
    }

    public List<MessageReceiptMeta> getMessageReceiptMetas() {
        return metas;
    }

    /** One message's receipt state: how many have not read it, as of when. */
    public static class MessageReceiptMeta {
        private final long serverMsgId;
        private final int unReceiptCnt;
        private final long unReceiptMtime;

        public MessageReceiptMeta(long serverMsgId, int unReceiptCnt, long unReceiptMtime) {
            this.serverMsgId = serverMsgId;
            this.unReceiptCnt = unReceiptCnt;
            this.unReceiptMtime = unReceiptMtime;
        }

        public long getServerMsgId() {
            return serverMsgId;
        }

        public int getUnReceiptCnt() {
            return unReceiptCnt;
        }

        public long getUnReceiptMtime() {
            return unReceiptMtime;
        }
    }
}
