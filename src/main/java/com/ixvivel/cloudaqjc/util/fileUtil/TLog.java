/*
 * Wraps android.util.Log with error, info and debug helpers. Each helper writes only while DEBUG
 * is true and only when its tag and message are non-empty. The one-argument forms log under the
 * fixed tag LOG_TAG, while the two-argument forms use the caller's tag.
 */
package com.ixvivel.cloudaqjc.util.fileUtil;

import android.text.TextUtils;
import android.util.Log;

/**
 * 打印日志工具类
 */
public final class TLog {

    private static final String LOG_TAG = "superFileLog";
    /**
     * Master switch checked first by every helper. It is true here and not final, so setting it to
     * false makes every call return without logging.
     */
    private static boolean DEBUG = true;

    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private TLog() {
    }

    /**
     * Null or empty messages are caught by TextUtils.isEmpty and never reach Log.
     */
    public static void e(String string) {
        if (DEBUG) {
            if (!TextUtils.isEmpty(string)) {
                string = string + "";
                Log.e(LOG_TAG, string);
            }
        }
    }

    public static void i(String string) {
        if (DEBUG) {
            if (!TextUtils.isEmpty(string)) {
                string = string + "";
                Log.i(LOG_TAG, string);
            }
        }
    }

    /**
     * Both tag and message must be non-empty. A null or empty tag skips the call rather than
     * falling back to LOG_TAG.
     */
    public static void i(String tag, String string) {
        if (DEBUG) {
            if (!TextUtils.isEmpty(tag)) {
                if (!TextUtils.isEmpty(string)) {
                    string = string + "";
                    Log.i(tag, string);
                }
            }
        }
    }

    public static void d(String tag, String string) {
        if (DEBUG) {
            if (!TextUtils.isEmpty(tag)) {
                if (!TextUtils.isEmpty(string)) {
                    string = string + "";
                    Log.d(tag, string);
                }
            }
        }
    }

    public static void d(String string) {
        if (DEBUG) {
            if (!TextUtils.isEmpty(string)) {
                string = string + "";
                Log.d(LOG_TAG, string);
            }
        }
    }

    public static void e(String tag, String string) {
        if (DEBUG) {
            if (!TextUtils.isEmpty(tag)) {
                if (!TextUtils.isEmpty(string)) {
                    string = string + "";
                    Log.e(tag, string);
                }
            }
        }
    }
}
