package com.ixvivel.mobile_xmxt.jmessage.utils.imagepicker;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Loads the picker's images from local files with Glide.
 */
public class GlideImageLoader {

    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        Glide.with(activity).load(new File(path)).override(width, height).into(imageView);
    }
}
