package com.ixvivel.commonlib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Photo helpers: scale a picture file, stamp it, save it into the photo folder, and give the
 * Base64 text that uploads carry.
 */
public class BitmapUtils {

    /** Longest side, in pixels, of a scaled photo. */
    private static final int MAX_SIDE = 1280;

    /**
     * Base64 (no line breaks) of the photo re-encoded as JPEG at quality 80; "" when the file can't
     * be read.
     */
    public static String getPhotoString(String path) {
        return getPhotoString(path, 80);
    }

    public static String getPhotoString(String path, int quality) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return "";
        }
        Bitmap bitmap = scaleBitmap(path);
        if (bitmap == null) {
            return getFileString(path);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Base64 (no line breaks) of the file's bytes as they are; "" when it can't be read.
     */
    public static String getFileString(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Decodes the file at a power-of-two sample size so that its longest side is at most MAX_SIDE;
     * null when it is no picture.
     */
    public static Bitmap scaleBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        int longest = Math.max(options.outWidth, options.outHeight);
        while (longest / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Saves the bitmap as a JPEG with a new name in the photo folder and gives its path; null when
     * there is nothing to save or the write fails.
     */
    public static String saveBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File file = new File(FileUtil.getImgPath(), UUID.randomUUID().toString() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * A copy of the bitmap with the current date and time written at its lower right corner.
     */
    public static Bitmap drawDate2Bitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(copy);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.YELLOW);
        paint.setTextSize(Math.max(12, copy.getWidth() / 25));
        String text = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        float x = copy.getWidth() - paint.measureText(text) - 10;
        float y = copy.getHeight() - 10;
        canvas.drawText(text, Math.max(0, x), y, paint);
        return copy;
    }

    /**
     * A copy of the marker bitmap with the number drawn on it in red, its left edge at x and its
     * baseline at y.
     */
    public static Bitmap drawNumberToBitmap(Bitmap bitmap, String text, int x, int y) {
        if (bitmap == null) {
            return null;
        }
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(copy);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        paint.setTextSize(Math.max(10, copy.getHeight() / 3));
        paint.setFakeBoldText(true);
        canvas.drawText(text, x, y, paint);
        return copy;
    }
}
