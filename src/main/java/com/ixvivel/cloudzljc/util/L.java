/*
 * A thin logging wrapper: every method forwards its message to the matching android.util.Log level
 * under one fixed tag.
 */
package com.ixvivel.cloudzljc.util;

import android.util.Log;

public class L {

	private static final String TAG = "123";

	public static void v(String msg) {
		Log.v(TAG, msg);
	}

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void w(String msg) {
		Log.w(TAG, msg);
	}
}
