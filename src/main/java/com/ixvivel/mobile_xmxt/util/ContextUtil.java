/*
 * Picks a Context for callers: the one passed in, or the MobileZljcApplication instance when the
 * argument is null.
 */
package com.ixvivel.mobile_xmxt.util;

import android.content.Context;

import com.ixvivel.cloudzljc.MobileZljcApplication;

public class ContextUtil {

	/**
	 * context为null时返回Application的Context
	 * @param context
	 * @return
	 */
	public static Context getContext(Context context){
		return context == null ? MobileZljcApplication.getInstance() : context;
	}
}
