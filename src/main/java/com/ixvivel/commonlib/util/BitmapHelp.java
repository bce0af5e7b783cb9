package com.ixvivel.commonlib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Thumbnails of picture files.
 */
public class BitmapHelp {

    private static final int THUMB_SIDE = 480;

    /** The picture decoded at a sample size that keeps its longest side near THUMB_SIDE. */
    public static Bitmap getSmallBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sample = 1;
        int longest = Math.max(options.outWidth, options.outHeight);
        while (longest / (sample * 2) >= THUMB_SIDE) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }
}
