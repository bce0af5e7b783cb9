/*
 * Downloads a URL into a file in a given directory while driving a ProgressDialog, and opens a
 * local document with a viewer chosen from its extension. The download runs only when external
 * storage is mounted and the server answers 200; otherwise it returns null. The four-argument
 * variant does the work, and the five-argument one only joins name and extension.
 */
package com.ixvivel.xmxtcommonlib.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import com.ixvivel.commonlib.util.IntentDocumentView;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.xmxtcommonlib.bean.DocumentBean;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadFile {
    /**
     * 从服务器获取文件
     *
     * @param urlstr    服务器获取地址
     * @param pd        ProgressDialog组件
     * @param catalog   文件保存目录
     * @param filename  文件名
     * @param extension 文件扩展名
     * @return file 下载的文件，SD卡不可用或请求失败时为null
     * @throws Exception
     */
    public static File getFileFromServer(String urlstr,
                                         ProgressDialog pd, String catalog, String filename, String extension)
            throws Exception {
        // The path is plain concatenation, so catalog must end with a separator. For example,
        // "/x/" with "a" and "pdf" gives "/x/a.pdf".
        return getFileFromServer(urlstr, pd, catalog, filename + "." + extension);
    }

    /**
     * 从服务器获取文件
     *
     * @param urlstr   服务器获取地址
     * @param pd       ProgressDialog组件
     * @param catalog  文件保存目录
     * @param fileName 文件名
     * @return file 下载的文件，SD卡不可用或请求失败时为null
     * @throws Exception
     */
    public static File getFileFromServer(String urlstr,
                                         ProgressDialog pd, String catalog, String fileName)
            throws Exception {
        // Any other storage state skips the request and falls through to return null.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            URL url = new URL(urlstr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Only the connect phase is capped at five seconds; no read timeout is set here.
            conn.setConnectTimeout(5000);
            conn.connect();
            if (conn.getResponseCode() == 200) {
                long total = conn.getContentLength();
                // Progress is counted in bytes, so the dialog's maximum and its progress share the
                // same unit.
                pd.setMax((int) total);
                InputStream is = conn.getInputStream();
                File filecatalog = new File(catalog);
                if (!filecatalog.exists())
                    filecatalog.mkdirs();
                File file = new File(catalog + fileName);
                file.delete();// 删除文件
                FileOutputStream fos = null;
                BufferedInputStream bis = new BufferedInputStream(is);
                try {
                    fos = new FileOutputStream(file);
                    byte[] buffer = new byte[2048];
                    int len;
                    int total_num = 0;// 已下载的大小
                    while ((len = bis.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        total_num += len;
                        pd.setProgress(total_num);// 设置进度
                        // Example: with a total of 3145728 bytes, after 1048576 bytes the label
                        // reads 1.00M/3.00M.
                        pd.setProgressNumberFormat(String.format("%.2fM/%.2fM", (float) (total_num / 1024.0 / 1024.0), (float) (total / 1024.0 / 1024.0)));// 已下载/总大小
                    }
                } finally {
                    // The nested finally makes disconnect run even if closing one of the streams
                    // throws.
                    try {
                        if (fos != null)
                            fos.close();
                        bis.close();
                        is.close();
                    } finally {
                        conn.disconnect();
                    }
                }
                // Reached only after the streams are closed; an exception from reading or closing
                // propagates to the caller instead.
                return file;
            }
        }
        return null;
    }

    public static void openFile(DocumentBean.ListBean item, Context mContext) {
        String filename = item.getLocalPath();
        // The extension is the text after the last dot; with no dot, lastIndexOf gives -1 and the
        // whole path is used. Matching is case-sensitive, except that pdf also accepts PDF.
        String extension = filename.substring(filename.lastIndexOf(".") + 1);
        Intent intent;
        File file = new File(filename);

        try {
            // Passing either check is enough to try opening the file.
            if (file.exists() ||
                    com.ixvivel.commonlib.util.FileUtil.fileAvailable(file)) {
                if (TextUtils.equals("doc", extension) || TextUtils.equals("docx", extension)) {
                    intent = IntentDocumentView.getWordFileIntent(mContext, filename);
                    mContext.startActivity(intent);
                } else if (TextUtils.equals("xls", extension) || TextUtils.equals("xlsx", extension)) {
                    intent = IntentDocumentView.getExcelFileIntent(mContext, filename);
                    mContext.startActivity(intent);
                } else if (TextUtils.equals("zip", extension) || TextUtils.equals("rar", extension)) {
                    intent = IntentDocumentView.getZipRarFileIntent(mContext, filename);
                    mContext.startActivity(intent);
                } else if (TextUtils.equals("pdf", extension) || TextUtils.equals("PDF", extension)) {
                    intent = IntentDocumentView.getPdfFileIntent(mContext, filename);
                    mContext.startActivity(intent);
                } else
                    ToastUtil.showToast(mContext, "新增文件类型，请联系软件开发商");
            } else
                ToastUtil.showToast(mContext, "请先下载文件");
        } catch (Exception e) {
            // A failure to start the viewer, such as no app able to handle the intent, is reported
            // by asking the user to install one for this extension.
            e.printStackTrace();
            ToastUtil.showToast(mContext, "请先安装可以查看" + extension + "格式的软件");
        }
    }
}
