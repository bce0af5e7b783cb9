package com.ixvivel.commonlib.util;

import java.text.DecimalFormat;

/**
 * Download helpers.
 */
public class DownLoadUtil {

    /** A byte count as text: "B", "KB", "MB" or "GB" with two decimals. */
    public static String getFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / 1024.0 / 1024.0) + "MB";
        }
        return df.format(size / 1024.0 / 1024.0 / 1024.0) + "GB";
    }
}
