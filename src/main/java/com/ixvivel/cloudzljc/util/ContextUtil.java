/*
 * Returns the given Context unchanged, falling back to the application instance when it is null.
 */
package com.ixvivel.cloudzljc.util;

import android.content.Context;

import com.ixvivel.cloudzljc.MobileZljcApplication;

public class ContextUtil {

	public static Context getContext(Context context) {
		if (context == null) {
			context = MobileZljcApplication.getInstance();
		}
		return context;
	}
}
