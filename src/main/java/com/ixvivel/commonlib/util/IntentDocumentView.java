/*
 * Builds intents that open a file in an outside viewer app under a fixed MIME type, or show the
 * dialer with a number; every file kind goes through getFileIntent.
 */
package com.ixvivel.commonlib.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Intents that open a document in another app, or dial a number.
 */
public class IntentDocumentView {

    public static Intent getCallIntent(String phone) {
        // ACTION_DIAL only fills the number into the dialer; the user still places the call.
        return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
    }

    public static Intent getWordFileIntent(Context context, String path) {
        return getFileIntent(context, path, "application/msword");
    }

    public static Intent getExcelFileIntent(Context context, String path) {
        return getFileIntent(context, path, "application/vnd.ms-excel");
    }

    public static Intent getPdfFileIntent(Context context, String path) {
        return getFileIntent(context, path, "application/pdf");
    }

    public static Intent getZipRarFileIntent(Context context, String path) {
        return getFileIntent(context, path, "application/x-zip-compressed");
    }

    private static Intent getFileIntent(Context context, String path, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK lets the intent be started from a non-Activity context, and the read grant lets
        // the viewer open the URI that FileUtil.getUri gives.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri = FileUtil.getUri(context, new File(path));
        intent.setDataAndType(uri, mimeType);
        return intent;
    }
}
