/*
 * Logs at error level under a tag naming the caller, unless allowE is false.
 */
package com.ixvivel.commonlib.db.util;

import android.util.Log;

/**
 * Log output tagged with the calling class and method.
 */
public class LogUtils {

    public static boolean allowE = true;

    public static void e(String content) {
        if (!allowE) {
            return;
        }
        StackTraceElement[] trace = new Throwable().getStackTrace();
        String tag = "LogUtils";
        if (trace.length > 1) {
            // trace[0] is this method, so trace[1] is its caller: a call from com.a.Foo.bar gives
            // the tag Foo.bar.
            String cls = trace[1].getClassName();
            tag = cls.substring(cls.lastIndexOf('.') + 1) + "." + trace[1].getMethodName();
        }
        Log.e(tag, String.valueOf(content));
    }
}
