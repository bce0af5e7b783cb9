package com.ixvivel.commonlib.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads a picture URL or file path into an ImageView, showing the placeholder meanwhile and when
 * there is none.
 */
public class PicassoUtil {

    public static void displayImage(Context context, String url, int placeholderRes, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(placeholderRes);
            return;
        }
        Glide.with(context).load(url).placeholder(placeholderRes).error(placeholderRes).into(imageView);
    }
}
