package com.ixvivel.cloudaqjc.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time text of the safety check module. Local records store times as
 * "yyyy-MM-dd HH:mm:ss" and days as "yyyy-MM-dd", so that "like 'yyyy-MM-dd%'" finds one day;
 * the server takes and gives "yyyy-MM-dd'T'HH:mm:ss".
 */
public class TimeUtil {

    private static final String FULL = "yyyy-MM-dd HH:mm:ss";
    private static final String MINUTE = "yyyy-MM-dd HH:mm";
    private static final String DAY = "yyyy-MM-dd";
    private static final String CLOUD = "yyyy-MM-dd'T'HH:mm:ss";

    /** Patterns tried, in order, when reading a time text. */
    private static final String[] READ = {CLOUD, FULL, MINUTE, "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm",
            "yyyy年MM月dd日 HH:mm", "yyyy年MM月dd日", "yyyyMMddHHmmss", DAY, "yyyy/MM/dd"};

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** Milliseconds of a time text in any of the known forms, -1 if none fits. */
    private static long parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return -1;
        }
        String t = text.trim();
        int dot = t.indexOf('.');
        if (dot > 0 && t.indexOf('T') > 0) {
            t = t.substring(0, dot);
        }
        for (String p : READ) {
            SimpleDateFormat f = new SimpleDateFormat(p, Locale.CHINA);
            f.setLenient(false);
            try {
                Date d = f.parse(t);
                if (d != null && f.format(d).length() == t.length()) {
                    return d.getTime();
                }
            } catch (ParseException ignored) {
            }
        }
        return -1;
    }

    /** Re-formats a time text, or gives it back as it is when it cannot be read. */
    private static String reformat(String text, String pattern) {
        long millis = parse(text);
        return millis < 0 ? (text == null ? "" : text) : format(pattern, millis);
    }

    public static String longToDate(long millis) {
        return format(FULL, millis);
    }

    public static String longToDate1(long millis) {
        return format(MINUTE, millis);
    }

    public static String longToDate2(long millis) {
        return format(DAY, millis);
    }

    public static String longToDate3(long millis) {
        return format(FULL, millis);
    }

    public static String longToDate4(long millis) {
        return format(DAY, millis);
    }

    public static String longToDate5(long millis) {
        return format(FULL, millis);
    }

    /** A name made of the time's digits, as used for photo names. */
    public static String longToDate6(long millis) {
        return format("yyyyMMddHHmmss", millis);
    }

    public static long dateToLong2(String text) {
        return parse(text);
    }

    public static long dateToLong5(String text) {
        return parse(text);
    }

    public static long dateToLongNew(String text) {
        return parse(text);
    }

    /** The day of a server date, as stored locally. */
    public static String dateToDate3(String text) {
        return reformat(text, DAY);
    }

    /** A server time as stored locally. */
    public static String convertTime(String text) {
        return reformat(text, FULL);
    }

    /** A locally stored time as the server takes it. */
    public static String convertNativeTimeToCloudTime(String text) {
        return reformat(text, CLOUD);
    }

    /** Shown in record lists. */
    public static String formatTime(String text) {
        return reformat(text, MINUTE);
    }

    public static String formatTime1(String text) {
        return reformat(text, MINUTE);
    }

    public static String formatTime2(String text) {
        return reformat(text, MINUTE);
    }

    public static String formatTime3(String text) {
        return reformat(text, DAY);
    }

    public static String formatTime4(String text) {
        return reformat(text, MINUTE);
    }

    /** A time picked or typed on screen, as stored locally. */
    public static String getCalendarByInintData(String text) {
        return reformat(text, FULL);
    }

    public static String getStringDate() {
        return format(FULL, System.currentTimeMillis());
    }

    public static String getStringDate1() {
        return format(MINUTE, System.currentTimeMillis());
    }

    public static String getNewStringDate() {
        return format(DAY, System.currentTimeMillis());
    }

    public static String getStringDateShort() {
        return format(DAY, System.currentTimeMillis());
    }

    public static String getStringTimeShort() {
        return format(FULL, System.currentTimeMillis());
    }
}
