package com.ixvivel.cloudzljc.util;

import android.content.Context;

/**
 * Network check and status bar height (shared with the login library's Utils), and pixel to dp.
 */
public class Utils extends com.ixvivel.activity.utils.Utils {

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
