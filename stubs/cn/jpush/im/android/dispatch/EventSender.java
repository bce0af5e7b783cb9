// Stand-in for the JMessage IM SDK's event sender: there is no IM connection, so results are only
// logged and no response is handled.
package cn.jpush.im.android.dispatch;

import android.content.Context;

import cn.jiguang.api.JResponse;
import cn.jpush.im.android.message.Logger;
import cn.jpush.im.android.protocol.packet.im.response.SendResult;

public class EventSender {
    public static void onSendResult(Context context, long id, SendResult result) {
        Logger.debug("EventSender", "send result " + id + ": " + result);
    }

    public static boolean onResponse(Context context, JResponse response) {
        Logger.debug("EventSender", "response not handled: " + response);
        return false;
    }
}
