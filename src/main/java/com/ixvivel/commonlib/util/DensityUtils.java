/*
 * Converts dp to pixels by the display density, rounding: 10 dp at density 2.75 gives 28.
 */
package com.ixvivel.commonlib.util;

import android.content.Context;

public class DensityUtils {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
