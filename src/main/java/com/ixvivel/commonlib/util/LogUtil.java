package com.ixvivel.commonlib.util;

import android.util.Log;

/**
 * Log helper; isDebug switches all output off.
 */
public class LogUtil {

    /**
     * Public and mutable; setting it to false silences both i and e.
     */
    public static boolean isDebug = true;

    public static void i(String tag, String msg) {
        if (isDebug) {
            // String.valueOf logs a null message as "null", since Log rejects a null message.
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
