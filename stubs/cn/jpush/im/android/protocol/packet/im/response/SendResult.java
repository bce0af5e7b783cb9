// Stand-in for the JMessage IM SDK's send-result packet.
package cn.jpush.im.android.protocol.packet.im.response;

public class SendResult {
    public final int code;
    public final String message;

    public SendResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "SendResult{code=" + code + ", message='" + message + "'}";
    }
}
