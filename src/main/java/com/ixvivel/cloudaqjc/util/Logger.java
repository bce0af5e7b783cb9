/*
 * Forwards messages to android.util.Log at the matching level (i, v, d, w, e), but only while the
 * LOG_ENABLE constant is true; with it false, every method does nothing.
 */
package com.ixvivel.cloudaqjc.util;

import android.util.Log;

/**
 * 日志输出工具类，发布时设置开关为{@link #LOG_ENABLE} false
 */
public class Logger {

	private final static boolean LOG_ENABLE = true;

	public static void i(String tag, String msg) {
		if (LOG_ENABLE) {
			Log.i(tag, msg);
		}
	}

	public static void v(String tag, String msg) {
		if (LOG_ENABLE) {
			Log.v(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (LOG_ENABLE) {
			Log.d(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (LOG_ENABLE) {
			Log.w(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (LOG_ENABLE) {
			Log.e(tag, msg);
		}
	}
}
