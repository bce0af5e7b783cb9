/*
 * Turns an epoch-millisecond time into relative Chinese text. It buckets the time elapsed since
 * then into minutes, hours or days, and falls back to a yyyy-MM-dd date at 30 days or more; zero
 * or negative input gives "".
 */
package com.ixvivel.commonlib.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * How long ago a time was, in words: "刚刚", "N分钟前", "N小时前", "N天前", then the date.
 */
public class UpdateTimeUtil {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public static String setUpdateTimeToText(long time) {
        if (time <= 0) {
            return "";
        }
        // A future time makes diff negative and so gives "刚刚"; integer division truncates, so 119
        // minutes is "1小时前".
        long diff = System.currentTimeMillis() - time;
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < 30 * DAY) {
            return diff / DAY + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }
}
