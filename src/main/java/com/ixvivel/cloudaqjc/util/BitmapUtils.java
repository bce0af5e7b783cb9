package com.ixvivel.cloudaqjc.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Bitmaps for the check screens: a count drawn onto an icon, and a photo read at a size fit for
 * the screen.
 */
public class BitmapUtils {

    /** Longest side of a photo read by scaleBitmap. */
    private static final int MAX_SIDE = 1280;

    /**
     * A copy of the icon with the number drawn in red at (x, y) from its top left; the icon itself
     * when there is none.
     */
    public static Bitmap drawNumberToBitmap(Bitmap icon, String number, int x, int y) {
        if (icon == null) {
            return null;
        }
        Bitmap copy = icon.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(copy);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        paint.setTextSize(Math.max(12, copy.getHeight() / 3f));
        paint.setFakeBoldText(true);
        canvas.drawText(number, x, y, paint);
        return copy;
    }

    /** The photo at path, sampled down so that its longer side is at most MAX_SIDE. */
    public static Bitmap scaleBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
