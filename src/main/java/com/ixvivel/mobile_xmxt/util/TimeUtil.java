package com.ixvivel.mobile_xmxt.util;

/**
 * The host's name for the date helpers of commonlib's TimeUtil that its adapters use.
 */
public class TimeUtil {

    public static String longToDate2(long time) {
        return com.ixvivel.commonlib.util.TimeUtil.longToDate2(time);
    }

    public static long dateToLong3(String date) {
        return com.ixvivel.commonlib.util.TimeUtil.dateToLong3(date);
    }
}
