package com.ixvivel.activity.utils;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.TranslateAnimation;

/**
 * Input checks of the login screens.
 */
public class FormatValidation {

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isMobileNO(String mobiles) {
        return !TextUtils.isEmpty(mobiles) && mobiles.matches("1\\d{10}");
    }

    /**
     * Shakes a view sideways to point at the field that needs input.
     */
    public static void shakeView(View view) {
        TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
        shake.setDuration(60);
        shake.setRepeatCount(5);
        shake.setRepeatMode(TranslateAnimation.REVERSE);
        view.startAnimation(shake);
    }
}
