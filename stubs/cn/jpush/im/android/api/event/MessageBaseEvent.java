// Stand-in for the JMessage IM SDK's base of message events.
package cn.jpush.im.android.api.event;

public abstract class MessageBaseEvent {
    protected int responseCode;
    protected String responseDesc;

    protected MessageBaseEvent(int responseCode, String responseDesc) {
        this.responseCode = responseCode;
        this.responseDesc = responseDesc;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseDesc() {
        return responseDesc;
    }
}
