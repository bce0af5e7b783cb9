/*
 * Holds shared constants: two integer message tags, a five-value weight table and three
 * coordinate-type name strings.
 */
package com.ixvivel.mobile_xmxt.receiver;

public class Utils {
	public static final int RECEIVE_TAG = 1;//接收到的信息
	public static final int DIAGNOSTIC_TAG = 2;//诊断错误
	public static float[] EARTH_WEIGHT = {0.1f, 0.2f, 0.4f, 0.6f, 0.8f}; // 推算卫星的经验权值

	public static final String CoorType_GCJ02 = "gcj02";
	public static final String CoorType_BD09LL = "bd09ll";
	public static final String CoorType_BD09MC = "bd09";
}
