/*
 * Asks the user to confirm a download, then fetches the file on an AsyncTask with a progress
 * dialog and reports the result through a static Handler to one static listener. Outcomes travel
 * as message codes: 1 storage not mounted, 2 low space, 3 no network, 4 failed or empty download,
 * 5 success with the File in obj. JieYa separately unzips an archive and adds its duration to
 * Constants.copyTime. setOnDownLoadListerer must be called before a download finishes, or its
 * result is dropped.
 */
package com.ixvivel.xmxtcommonlib.utils;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ixvivel.commonlib.dialog.LoadingDialog;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.UnzipTools;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.xmxtcommonlib.Constants;

import java.io.File;
import java.io.IOException;

/**
 * 描述: 下载更新
 */
public class DownLoadUtil {
    @SuppressLint("HandlerLeak")
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // With no listener registered, every outcome is discarded silently.
            if (listerer == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    listerer.onDownFail("SD卡不可用");
                    return;
                case 2:
                    listerer.onDownFail("Sdcard内存不足");
                    return;
                case 3:
                    listerer.onDownFail("网络连接不可用！卡不可用");
                    return;
                case 4:
                    listerer.onDownFail("下载失败，请重试");
                    return;
                case 5:
                    listerer.onDownSuccess((File) msg.obj);
                    return;
            }
        }
    };
    /**
     * One shared listener; setting it again replaces the previous one for all later downloads.
     */
    private static OnDownLoadListerer listerer;

    /**
     * 下载提示
     *
     * @param mContext
     * @param content  提示信息
     * @param downUrl  下载URL
     * @param filePath 完整的文件名
     */
    public static void downLoadFile(final Context mContext, String content, final String downUrl, final String filePath) {
        new File(filePath);
        try {
            // Splits at the last slash and keeps the slash on the directory, because DownLoadFile
            // joins directory and name by concatenation. Example: "/a/b/c.apk" gives "/a/b/" and
            // "c.apk"; a path with no slash gives an empty directory and the whole string as the
            // name.
            final String catalogPath = filePath.substring(0, filePath.lastIndexOf("/") + 1);// 文件目录
            final String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);// 文件名
            new SimpleDialog(mContext, "温馨提示", content, "取消", "确定", false)
                    .SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
                        @Override
                        public void onMySure() {
                            // The download starts only from the confirm button; cancel does
                            // nothing.
                            httpDownLoadFile(mContext, downUrl, filePath, catalogPath, fileName);
                        }

                        @Override
                        public void onMyCancle() {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void httpDownLoadFile(final Context mContext, final String downUrl, final String filePath, final String catalogPath,
                                         final String fileName) {
        // The old file is removed before any check, so it is gone even when the network or storage
        // check then fails.
        FileUtil.delete(filePath);// 删除文件
        Message msg = new Message();
        // Network is checked before the storage mount; the first failure sends its code and no
        // download starts.
        if (!PhoneUtil.checkNetInfo(mContext)) {
            msg.what = 3;
            mHandler.sendMessage(msg);
        } else if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {// 判断SD卡是否可用
            msg.what = 1;
            mHandler.sendMessage(msg);
        } else {
            long storage = PhoneUtil.sdcardSize();// 获取当前SDCARD剩余大小
            long size = 0;
            if (size > storage) {
                msg.what = 2;
                mHandler.sendMessage(msg);
            } else {
                new AsyncTask<Void, Void, Void>() {
                    File file;
                    ProgressDialog pd;

                    @Override
                    protected void onPreExecute() {
                        pd = new ProgressDialog(mContext);
                        // 设置进度条风格，风格为长形
                        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        // 设置ProgressDialog 提示信息
                        pd.setMessage("正在下载...");
                        // Not cancelable, so it stays up until onPostExecute dismisses it.
                        pd.setCancelable(false);
                        pd.show();
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            file = DownLoadFile.getFileFromServer(
                                    downUrl, pd, catalogPath, fileName);
                        } catch (Exception e) {
                            // Exceptions are only printed here, which leaves file null;
                            // onPostExecute then reports code 4.
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        pd.dismiss();
                        // A zero-length file counts as a failure, the same as a null one.
                        if (file == null || file.length() == 0) {
                            Message msg = new Message();
                            msg.what = 4;
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 5;
                            msg.obj = file;
                            mHandler.sendMessage(msg);
                        }
                    }
                }.execute();
            }
        }
    }

    public static void setOnDownLoadListerer(OnDownLoadListerer listener) {
        listerer = listener;
    }

    public interface OnDownLoadListerer {
        void onDownSuccess(File file);// 下载成功

        void onDownFail(String msg);// 下载失败

        void onFileExis();// 文件已存在
    }

    public static class JieYa extends AsyncTask<Void, Void, Void> {

        private Context mContext;
        private String mZipFilePath;
        private boolean mIsShowDialog = false;
        long startTime = 0;
        long endTime = 0;

        public JieYa(Context mContext, String mZipFilePath, boolean isShowDialog) {
            this.mContext = mContext;
            this.mZipFilePath = mZipFilePath;
            this.mIsShowDialog = isShowDialog;
        }

        @Override
        protected void onPreExecute() {
            if (mIsShowDialog) {
                LoadingDialog.ShowProgressDialog(mContext, "正在解压文件...");
            }
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Start time is taken on the worker thread and end time in onPostExecute, so the
            // measured span includes the wait for the UI thread.
            startTime = System.currentTimeMillis();//获取开始时间
            File file = new File(mZipFilePath);
            try {
                UnzipTools.upZipFile(file, com.ixvivel.commonlib.util.FileUtil.getDBpath());
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            endTime = System.currentTimeMillis(); //获取结束时间
            long time = endTime - startTime;
            // copyTime is a running total shared by every JieYa run, so the log shows both this
            // run's time and the sum.
            Constants.copyTime += time;
            Log.i("DownLoadUtil", mZipFilePath.substring(mZipFilePath.lastIndexOf("/") + 1) + "  解压完毕   耗时：" + time + "    总耗时：" + Constants.copyTime);
            if (mIsShowDialog) {
                LoadingDialog.CloseProgressDialog();
            }
        }
    }

}
