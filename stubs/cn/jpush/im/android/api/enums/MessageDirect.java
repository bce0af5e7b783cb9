// Stand-in for the JMessage IM SDK's message direction kinds.
package cn.jpush.im.android.api.enums;

public enum MessageDirect {
    send, receive
}
