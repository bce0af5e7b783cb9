package com.ixvivel.mobilejzqy.util;

/**
 * 见证取样用到的日期方法（getStringDate、getStringDateShort、getStringDateShort2、longToDate2）都在
 * commonlib 的 TimeUtil 中
 */
public class TimeUtil extends com.ixvivel.commonlib.util.TimeUtil {
}
