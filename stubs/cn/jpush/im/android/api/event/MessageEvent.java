// Stand-in for the JMessage IM SDK's "new message" event.
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Message;

public class MessageEvent extends MessageBaseEvent {
    private final Message message;

    public MessageEvent(int responseCode, String responseDesc, Message message) {
        super(responseCode, responseDesc);
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
