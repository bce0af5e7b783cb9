/*
 * Normalises a numeric score string for display, rounding half-up to two decimals and trimming
 * zeros; empty input gives "0" and non-numeric input comes back unchanged.
 */
package com.ixvivel.commonlib.util;

import android.text.TextUtils;

import java.math.BigDecimal;

/**
 * Score text: at most two decimals, trailing zeros dropped ("85.0" gives "85", "7.50" gives "7.5").
 */
public class StrUtil {

    public static String getScoreStr(String score) {
        if (TextUtils.isEmpty(score)) {
            return "0";
        }
        try {
            BigDecimal value = new BigDecimal(score.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
            // Any zero, whatever its scale, is returned as "0"; toPlainString keeps "100" from
            // becoming 1E+2, and "3.456" becomes "3.46".
            return value.compareTo(BigDecimal.ZERO) == 0 ? "0" : value.toPlainString();
        } catch (NumberFormatException e) {
            return score;
        }
    }
}
