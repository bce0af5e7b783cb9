package com.ixvivel.commonlib.util;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Date formatting for the local records and the server, and the MD5 hash of login passwords.
 * Local records store "yyyy-MM-dd HH:mm:ss" (or a shorter prefix of it); the parsers also read the
 * other forms the app and the server write (slashes, 'T', Chinese date, .NET "/Date(ms)/").
 */
public class TimeUtil {

    public static final String FORMAT_DATE = "yyyy-MM-dd";
    public static final String FORMAT_MINUTE = "yyyy-MM-dd HH:mm";
    public static final String FORMAT_SECOND = "yyyy-MM-dd HH:mm:ss";

    private static final String[] PARSE_FORMATS = {
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd'T'HH:mm",
            "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy年MM月dd日 HH:mm:ss", "yyyy年MM月dd日 HH:mm",
            "yyyy-MM-dd", "yyyy/MM/dd", "yyyy年MM月dd日", "yyyyMMddHHmmss", "yyyy-MM", "yyyy年MM月"};

    private static final Pattern NET_DATE = Pattern.compile("/Date\\((-?\\d+)");

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * Milliseconds of a date text in any of the known forms; 0 when it can't be read.
     */
    private static long parse(String date) {
        if (TextUtils.isEmpty(date)) {
            return 0;
        }
        String text = date.trim();
        Matcher m = NET_DATE.matcher(text);
        if (m.find()) {
            return Long.parseLong(m.group(1));
        }
        if (text.matches("\\d{12,14}") && !text.startsWith("20") && !text.startsWith("19")) {
            return Long.parseLong(text);
        }
        int dot = text.indexOf('.');
        if (dot > 0 && text.indexOf(':') > 0) {
            text = text.substring(0, dot);
        }
        for (String pattern : PARSE_FORMATS) {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
            sdf.setLenient(false);
            try {
                Date d = sdf.parse(text);
                if (d != null) {
                    return d.getTime();
                }
            } catch (ParseException e) {
                // next form
            }
        }
        return 0;
    }

    /**
     * Reformats a date text; an unreadable text is returned unchanged.
     */
    private static String reformat(String date, String pattern) {
        long time = parse(date);
        if (time == 0) {
            return date == null ? "" : date;
        }
        return format(pattern, time);
    }

    /** 32 lowercase hex digits of the MD5 of the UTF-8 text. */
    public static String md5Encrypt(String text) {
        if (text == null) {
            text = "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            return text;
        }
    }

    /** Now, "yyyy-MM-dd HH:mm:ss". */
    public static String getStringDate() {
        return format(FORMAT_SECOND, System.currentTimeMillis());
    }

    /** Now, "yyyy-MM-dd HH:mm". */
    public static String getStringDate1() {
        return format(FORMAT_MINUTE, System.currentTimeMillis());
    }

    /** Today, "yyyy-MM-dd". */
    public static String getStringDateShort() {
        return format(FORMAT_DATE, System.currentTimeMillis());
    }

    /** This month, "yyyy-MM". */
    public static String getStringDateShort2() {
        return format("yyyy-MM", System.currentTimeMillis());
    }

    /** Now, "yyyy-MM-dd HH:mm:ss". */
    public static String getStringTimeShort() {
        return format(FORMAT_SECOND, System.currentTimeMillis());
    }

    /** Time of day, "HH:mm". */
    public static String getStringTime() {
        return format("HH:mm", System.currentTimeMillis());
    }

    /** Today, "yyyy-MM-dd". */
    public static String getNewStringDate() {
        return format(FORMAT_DATE, System.currentTimeMillis());
    }

    /** Now, "yyyy年MM月dd日 HH:mm"; its first 12 characters are the date. */
    public static String getCurDateStr() {
        return format("yyyy年MM月dd日 HH:mm", System.currentTimeMillis());
    }

    public static String longToDate(long time) {
        return format(FORMAT_SECOND, time);
    }

    public static String longToDate1(long time) {
        return format(FORMAT_SECOND, time);
    }

    public static String longToDate2(long time) {
        return format(FORMAT_DATE, time);
    }

    public static String longToDate3(long time) {
        return format(FORMAT_SECOND, time);
    }

    public static String longToDate4(long time) {
        return format(FORMAT_DATE, time);
    }

    public static String longToDate5(long time) {
        return format(FORMAT_MINUTE, time);
    }

    /** A picture name, "yyyyMMddHHmmss". */
    public static String longToDate6(long time) {
        return format("yyyyMMddHHmmss", time);
    }

    /** A month, "yyyy-MM". */
    public static String longToDate7(long time) {
        return format("yyyy-MM", time);
    }

    /** A photo name, "yyyyMMddHHmmss". */
    public static String longToDate8(long time) {
        return format("yyyyMMddHHmmss", time);
    }

    public static long dateToLong2(String date) {
        return parse(date);
    }

    public static long dateToLong3(String date) {
        return parse(date);
    }

    public static long dateToLong4(String date) {
        return parse(date);
    }

    public static long dateToLong5(String date) {
        return parse(date);
    }

    public static long dateToLongNew(String date) {
        return parse(date);
    }

    /** A stored time for a list row, "yyyy-MM-dd HH:mm". */
    public static String formatTime(String date) {
        return reformat(date, FORMAT_MINUTE);
    }

    public static String formatTime1(String date) {
        return reformat(date, FORMAT_MINUTE);
    }

    public static String formatTime2(String date) {
        return reformat(date, FORMAT_MINUTE);
    }

    /** The day of a stored time, "yyyy-MM-dd". */
    public static String formatTime3(String date) {
        return reformat(date, FORMAT_DATE);
    }

    /** The day of a stored time, "yyyy-MM-dd", as SQLite's strftime('%Y-%m-%d') gives it. */
    public static String formatTime4(String date) {
        return reformat(date, FORMAT_DATE);
    }

    /** A picked time in the stored form, "yyyy-MM-dd HH:mm:ss". */
    public static String getCalendarByInintData(String date) {
        return reformat(date, FORMAT_SECOND);
    }

    /** A local time in the form the server takes, "yyyy-MM-dd HH:mm:ss". */
    public static String convertNativeTimeToCloudTime(String date) {
        return reformat(date, FORMAT_SECOND);
    }

    /** A server time in the local form, "yyyy-MM-dd HH:mm:ss". */
    public static String convertTime(String date) {
        return reformat(date, FORMAT_SECOND);
    }

    /** A server time as a day, "yyyy-MM-dd". */
    public static String dateToDate3(String date) {
        return reformat(date, FORMAT_DATE);
    }

    /** The day of a stored time, "yyyy-MM-dd". */
    public static String dateToDate100(String date) {
        return reformat(date, FORMAT_DATE);
    }

    /** The time of day of a stored time, "HH:mm". */
    public static String dateToDate101(String date) {
        return reformat(date, "HH:mm");
    }
}
