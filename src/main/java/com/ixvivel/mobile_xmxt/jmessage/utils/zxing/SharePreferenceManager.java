package com.ixvivel.mobile_xmxt.jmessage.utils.zxing;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the preference file of the IM settings.
 */
public class SharePreferenceManager {

    private static SharedPreferences sp;

    public static void init(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
