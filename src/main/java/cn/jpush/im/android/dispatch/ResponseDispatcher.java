/*
 * Forwards send results and generic JResponse objects from the network layer to EventSender,
 * refusing either when the context or payload is null. Each entry point logs a debug line first,
 * then either hands off or logs an error naming both values. Log text comes from a table decoded
 * once when the class loads.
 */
package cn.jpush.im.android.dispatch;

import android.content.Context;

import cn.jiguang.api.JResponse;
import cn.jpush.im.android.protocol.packet.im.response.SendResult;
import cn.jpush.im.android.message.Logger;

public final class ResponseDispatcher
{
    /**
     * Index n holds the decoded form of encoded entry n; entry 3 is passed first to every Logger
     * call here, and entry 0 joins payload and context in both error messages.
     */
    private static final String[] strings;
    
    static {
        final String[] encoded = { "", "", "", "", "", "" };
        final String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; ++n) {
            decoded[n] = decode(encoded[n]);
        }
        strings = decoded;
    }
    
    // Reverses the XOR obfuscation applied to string literals
    private static String decode(final String encoded) {
        // Each char is XORed with one of five keys picked by its index modulo 5, so index 7 uses
        // key 2; interning lets equal results share one instance.
        final char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0: {
                    key = 31;
                    break;
                }
                case 1: {
                    key = 34;
                    break;
                }
                case 2: {
                    key = 2;
                    break;
                }
                case 3: {
                    key = 20;
                    break;
                }
                default: {
                    key = 97;
                    break;
                }
            }
            chars[i] = (char)(chars[i] ^ key);
            ++i;
        } while (i < chars.length);
        return new String(chars).intern();
    }
    
    /**
     * Only a call with both a non-null context and a non-null result reaches EventSender;
     * otherwise the error line prints both values, either of which may read null.
     */
    public static void dispatch(final Context context, final long id, final SendResult sendResult) {
        Logger.debug(ResponseDispatcher.strings[3], ResponseDispatcher.strings[2]);
        if (context != null && sendResult != null) {
            EventSender.onSendResult(context, id, sendResult);
            return;
        }
        Logger.error(ResponseDispatcher.strings[3], ResponseDispatcher.strings[1] + sendResult + ResponseDispatcher.strings[0] + context);
    }
    
    /**
     * A false result can mean EventSender declined the response or that an input was missing, so
     * callers cannot tell the two apart from the return value alone.
     */
    public static boolean dispatchResponse(final Context context, final JResponse response) {
        Logger.debug(ResponseDispatcher.strings[3], ResponseDispatcher.strings[4]);
        if (context != null && response != null) {
            return EventSender.onResponse(context, response);
        }
        Logger.error(ResponseDispatcher.strings[3], ResponseDispatcher.strings[5] + response + ResponseDispatcher.strings[0] + context);
        return false;
    }
}
