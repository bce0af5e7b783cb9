/*
 * Reads the context's display metrics for both values.
 */
package com.ixvivel.cloudaqjc.util;

import android.content.Context;

/**
 * Pixel sizes from density-independent values and the screen.
 */
public class CalcPixelValues {

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 before truncating rounds to nearest: 10 dp at density 1.75 gives (int) 18.0 =
        // 18.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
