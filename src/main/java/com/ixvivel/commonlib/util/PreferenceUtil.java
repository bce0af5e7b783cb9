/*
 * Keeps one SharedPreferences handle in a static field, filled by init or lazily by getInstance,
 * and every get and put method reads and writes through that field. The get and put methods don't
 * initialise the field themselves, so init or getInstance must have run before any of them is
 * called. Every put commits immediately.
 */
package com.ixvivel.commonlib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to one SharedPreferences file. init(context, name) picks the file (the app uses
 * "sp_Mobile_XMXT"); getInstance(context) opens that file again, or the default one when init was
 * never called.
 */
public class PreferenceUtil {

    public static final String DEFAULT_NAME = "sp_Mobile_XMXT";

    private static SharedPreferences mSharedPreferences;
    /**
     * Remembers the last name passed to init, so a later lazy getInstance opens that same file.
     */
    private static String mName = DEFAULT_NAME;

    public static synchronized void init(Context context, String name) {
        mName = name;
        // The application context keeps the static field from holding on to an activity.
        mSharedPreferences = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferences getInstance(Context context) {
        // Synchronized together with init, so two threads can't both open the file at once.
        if (mSharedPreferences == null) {
            init(context, mName);
        }
        return mSharedPreferences;
    }

    public static String getString(String key, String defValue) {
        return mSharedPreferences.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // commit writes synchronously, blocking the calling thread until the file is saved.
        mSharedPreferences.edit().putString(key, value).commit();
    }

    public static boolean getBool(String key, boolean defValue) {
        return getBoolean(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return mSharedPreferences.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        mSharedPreferences.edit().putBoolean(key, value).commit();
    }

    public static int getInt(String key, int defValue) {
        return mSharedPreferences.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        mSharedPreferences.edit().putInt(key, value).commit();
    }
}
