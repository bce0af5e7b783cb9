/*
 * Screen-size helpers: dp converted to pixels through DensityUtils, and the display's width in
 * pixels.
 */
package com.ixvivel.commonlib.util;

import android.content.Context;

public class CalcPixelValues {

    public static int dip2px(Context context, float dpValue) {
        return DensityUtils.dip2px(context, dpValue);
    }

    public static int getScreenW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
