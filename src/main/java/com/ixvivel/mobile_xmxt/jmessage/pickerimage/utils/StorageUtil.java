package com.ixvivel.mobile_xmxt.jmessage.pickerimage.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * Root folder for the images the picker takes and crops. With no root path given it is the app's
 * folder on external storage (or its private files folder when there is none).
 */
public class StorageUtil {

    private static String sRoot;

    public static void init(Context context, String rootPath) {
        if (TextUtils.isEmpty(rootPath)) {
            File dir = context.getExternalFilesDir(null);
            if (dir == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                dir = context.getFilesDir();
            }
            rootPath = dir.getAbsolutePath();
        }
        File root = new File(rootPath);
        root.mkdirs();
        sRoot = root.getAbsolutePath() + "/";
    }
}
