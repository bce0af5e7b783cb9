package com.ixvivel.mobile_xmxt.util;

import android.util.Log;

/**
 * 其操作与android.util.Log一致。
 * <p>这里是为了方便掌握logcat输入源</p>
 */
public final class MyLog {
	/**
	 * Static and shared by the whole process. Logging is on until setLoggable(false).
	 */
	private static boolean mbLoggable = true;
	
	/**
	 * 启用或禁用LOG.
	 * @param enable true 启用，false 禁用。
	 */
	public static void setLoggable(boolean enable){
		mbLoggable = enable;
	}
	
	/**
	 * 支持性检查
	 * 
	 * @return 返回Debug状态。true 启用，false 禁用。 
	 */
	public static boolean isDebuggable(){
		return mbLoggable;
	}
	
	/**
	 * Send an information log message.
	 * @param tag
	 * @param msg
	 * @return
	 */
	public static int i(String tag, String msg) {
		// Every overload returns -1 without logging when logging is disabled or any argument is
		// null. Otherwise it returns Log's result.
		if( !mbLoggable )
			return -1;
		if( tag == null || msg == null )
			return -1;
		return Log.i(tag, msg);
	}
	
	/**
	 * Send an information log message.
	 * @param tag
	 * @param msg
	 * @param tr
	 * @return Whether the log message is written
	 */
	public static int i(String tag, String msg, Throwable tr) {
		if( !mbLoggable )
			return -1;
		if( tag == null || msg == null )
			return -1;
		// In the three-argument overloads a null Throwable also skips logging, rather than logging
		// the message alone.
		if( tr == null )
			return -1;
		return Log.i(tag, msg, tr);
	}
	
	/**
	 * Send a debug log message.
	 * @param tag
	 * @param msg
	 * @return
	 */
	public static int d(String tag, String msg) {
		if( !mbLoggable )
			return -1;
		if( tag == null || msg == null )
			return -1;
		return Log.d(tag, msg);
	}
	
	/**
	 * Send a debug log message.
	 * @param tag
	 * @param msg
	 * @param tr
	 * @return
	 */
	public static int d(String tag, String msg, Throwable tr) {
		if( !mbLoggable )
			return -1;
		if( tag == null || msg == null )
			return -1;
		if( tr == null )
			return -1;
		return Log.d(tag, msg, tr);
	}
	
	/**
	 * Send a error log message.
	 * @param tag
	 * @param msg
	 * @return
	 */
	public static int e(String tag, String msg) {
		if( !mbLoggable )
			return -1;
		if( tag == null || msg == null )
			return -1;
		return Log.e(tag, msg);
	}
	
	/**
	 * Send a error log message.
	 * @param tag
	 * @param msg
	 * @param tr
	 * @return
	 */
	public static int e(String tag, String msg, Throwable tr) {
		if( !mbLoggable )
			return -1;
		if( tag == null || msg == null )
			return -1;
		if( tr == null )
			return -1;
		return Log.e(tag, msg, tr);
	}
	
	/**
	 * Send a warn log message.
	 * @param tag
	 * @param msg
	 * @param tr
	 * @return
	 */
	public static int w(String tag, String msg, Throwable tr) {
		if( !mbLoggable )
			return -1;
		if( tag == null || msg == null )
			return -1;
		if( tr == null )
			return -1;
		return Log.w(tag, msg, tr);
	}

	/**
	 * Send a warn log message.
	 * @param tag
	 * @param msg
	 * @return
	 */
	public static int w(String tag, String msg) {
		if( !mbLoggable )
			return -1;
		if( tag == null || msg == null )
			return -1;
		return Log.w(tag, msg);
	}
}
