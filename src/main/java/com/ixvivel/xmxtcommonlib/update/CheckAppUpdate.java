/*
 * Asks a server whether a newer app version exists, offers it in a dialog, downloads the package
 * and hands it to the system installer. run posts the request, and its callback compares the
 * server version with the installed versionName. The callback then reports the outcome as a what
 * code to handler. The handler turns each code into a toast or the update dialog, whose update
 * button starts downLoadApk on a worker thread. The parsed UpdataInfo in info is shared by the
 * dialog, the size check and the download.
 */
package com.ixvivel.xmxtcommonlib.update;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixvivel.commonlib.http.RequestCallBackBase;
import com.ixvivel.commonlib.http.VolleyRequest;
import com.ixvivel.commonlib.http.bean.GsonObjModel;
import com.ixvivel.xmxtcommonlib.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CheckAppUpdate implements Runnable {

    /**
     * These are message codes sent to handler as Message.what, and each one maps to one case of
     * handleMessage.
     */
    private final int UPDATA_NONEED = 0;
    private final int UPDATA_CLIENT = 1;
    private final int GET_UNDATAINFO_ERROR = 2;
    private final int SDCARD_NOMOUNTED = 3;
    private final int DOWN_ERROR = 4;
    private final int DOWN_ERROR_SDCARD = 5;
    private final int NO_NETWORK = 6;
    private Context mContext;
    private UpdataInfo info;
    private String mURL;
    private String mAppName;
    private boolean mShowWarn;
    private int mType;
    /**
     * This field is static, so all instances share one reference. Each showUpdataDialog call
     * replaces it, and the click listeners dismiss whichever dialog it holds when the click
     * happens.
     */
    private static Dialog showupdatadialog;

    /**
     * showWarn only gates the "already newest" and "fetch failed" toasts; every other outcome
     * always toasts. type is sent as the Type request field.
     */
    public CheckAppUpdate(Context context, String url, String appName, boolean showWarn, int type) {
        this.mAppName = appName;
        mContext = context;
        mShowWarn = showWarn;
        mURL = url;
        this.mType = type;
    }

    /**
     * 网络状态判断
     */
    private boolean NetWorkStatus() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // When there is no active network this returns false; otherwise it reports whether that
        // network is available.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            return info.isAvailable();
        }
        return false;
    }

    // sdcard剩余空间
    private long sdcardSize() {
        StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Both values are longs before the product is taken, so large cards do not overflow int.
        // For example, 4096-byte blocks times 1,000,000 free blocks gives 4,096,000,000 bytes,
        // which is beyond int's range.
        long blockSize = sf.getBlockSize();
        long blockCount = sf.getAvailableBlocks();
        return blockSize * blockCount;
    }

    /**
     * 获取本地软件版本号
     */
    private String getVersionName(Context ctx) {
        PackageInfo packInfo = null;
        PackageManager packManager = ctx.getPackageManager();
        try {
            packInfo = packManager.getPackageInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("CheckAppUpdate", "获取App版本錯誤：" + e.toString());
            // If the package is not found, the local version falls back to "0" instead of
            // throwing, so the version comparison still runs.
            return "0";
        }
        return packInfo.versionName;
    }

    @Override
    public void run() {
        // Without an active network the request is never sent, and NO_NETWORK is shown regardless
        // of showWarn.
        if (!NetWorkStatus()) {
            Message msg = new Message();
            msg.what = NO_NETWORK;
            handler.sendMessage(msg);
            return;
        }

        try {
            RequestCallBackBase callBackBase = new RequestCallBackBase<GsonObjModel<UpdataInfo>>() {
                @Override
                public void onSuccess(String result, String tag) {
                    super.onSuccess(result, tag);
                    // code and jsonResult are fields inherited from RequestCallBackBase, and they
                    // are read after super.onSuccess has processed the raw result.
                    if (code == 0) {
                        try {
                            Gson gson = new Gson();
                            CheckAppUpdate.this.info = (UpdataInfo) jsonResult.Data;
                            // info is rebuilt by pulling the "Data" member out of the raw JSON
                            // text and deserializing it with Gson. A missing member or malformed
                            // JSON lands in the catch below and is reported as
                            // GET_UNDATAINFO_ERROR.
                            JSONObject object = new JSONObject(result.toString());
                            String Data = object.getString("Data");
                            CheckAppUpdate.this.info = gson.fromJson(Data, UpdataInfo.class);
                            // The class name is fully qualified because it refers to a different
                            // class with the same simple name. A result of zero or less means the
                            // server version is not newer, so no dialog appears.
                            if (com.ixvivel.update.CheckAppUpdate.compareVersion(CheckAppUpdate.this.info.getVirsion(), getVersionName(mContext)) <= 0) {
                                Message msg = Message.obtain();
                                msg.what = UPDATA_NONEED;
                                handler.sendMessage(msg);
                            } else {
                                Message msg = Message.obtain();
                                msg.what = UPDATA_CLIENT;
                                handler.sendMessage(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Message msg = Message.obtain();
                            msg.what = GET_UNDATAINFO_ERROR;
                            handler.sendMessage(msg);
                        }
                    } else {
                        Message msg = Message.obtain();
                        msg.what = GET_UNDATAINFO_ERROR;
                        handler.sendMessage(msg);
                    }
                }

                @Override
                public void onFailed(VolleyError error) {
                    Message msg = Message.obtain();
                    msg.what = GET_UNDATAINFO_ERROR;
                    handler.sendMessage(msg);
                }
            };
            Map<String, String> map = new HashMap<String, String>();
            // The request body carries the numeric type as text under Type and the app name under
            // SSXT; "checkAppVer" is the request tag.
            map.put("Type", "" + mType);
            map.put("SSXT", mAppName);
            VolleyRequest.getInstance(mContext).volleyPost(mURL, map, callBackBase, "checkAppVer");
        } catch (Exception e) {
            // Exceptions while building or queueing the request are only logged, so no message
            // reaches the handler and the user gets no feedback.
            Log.e("CheckAppUpdate", e.toString());
        }

    }

    /*
    * 弹出对话框通知用户更新程序
    */
    protected void showUpdataDialog() {

        showupdatadialog = new Dialog(mContext, R.style.filletDialog1);
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_update_dialog, null);
        showupdatadialog.setContentView(view);
        showupdatadialog.setCanceledOnTouchOutside(false);
        TextView updateDetails = (TextView) view.findViewById(R.id.update_details);

        TextView app_tv = (TextView) view.findViewById(R.id.update_app_tv);
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // The width is three quarters of the screen width, divided by 4 first: a display 1080
        // pixels wide gives 270 * 3 = 810 pixels. The height wraps the content.
        showupdatadialog.getWindow().setLayout((point.x / 4) * 3, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The description may contain a literal backslash followed by n; these pairs are turned
        // into real line breaks before display.
        updateDetails.setText(info.getVirsionDesc().replace("\\n", "\n"));
        showupdatadialog.show();
        /**
         * 更新
         */
        app_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showupdatadialog.dismiss();
                downLoadApk();
            }
        });
        /**
         * 关闭
         */
        view.findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showupdatadialog.dismiss();
            }
        });
    }


    /*
     * 从服务器中下载APK
     */
    protected void downLoadApk() {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Message msg = new Message();
            msg.what = SDCARD_NOMOUNTED;
            handler.sendMessage(msg);
        } else {
            long f = info.getAppSize();
            // The server's package size is compared with the free external-storage bytes. If the
            // package does not fit, the toast is shown directly on the calling thread and no
            // download starts.
            if (f > sdcardSize()) {
                Toast.makeText(mContext, "Sdcard容量不足", Toast.LENGTH_LONG).show();
                return;
            }
            final ProgressDialog pd; // 进度条对话框
            pd = new ProgressDialog(mContext);
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd.setMessage("正在下载更新");
            pd.setCancelable(false);
            pd.show();
            new Thread() {
                @Override
                public void run() {
                    try {
                        // The download runs off the UI thread and receives pd. A null file or any
                        // exception both end in DOWN_ERROR, and the progress dialog is dismissed
                        // in both paths.
                        File file = DownLoadManager.getFileFromServer(info.getPath(), pd, mContext.getPackageName());
                        pd.dismiss(); // 结束掉进度条对话框
                        if (file != null) {
                            installApk(mContext, file);
                        } else {
                            Message msg = new Message();
                            msg.what = DOWN_ERROR;
                            handler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        System.out.println(e.getMessage());
                        Message msg = new Message();
                        msg.what = DOWN_ERROR;
                        handler.sendMessage(msg);
                        e.printStackTrace();
                        pd.dismiss();
                    }
                }

            }.start();
        }
    }

    // 安装apk
    protected void installApk(Context context, File file) {
        Intent intent = new Intent();
        // 执行动作
        intent.setAction(Intent.ACTION_VIEW);
        // This flag is required because the activity is started from a Context that is not
        // guaranteed to be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }

    /**
     * The handler is built with the no-argument constructor, so it binds to the Looper of the
     * thread that creates this object. That thread must have a Looper, and the toasts and dialog
     * run on it even when a message comes from the download thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATA_NONEED:
                    if (mShowWarn) {
                        // This reads info, which is only set before UPDATA_NONEED is sent, so it
                        // holds the version just parsed.
                        Toast.makeText(mContext, "已是最新版本 v" + info.getVirsion(), Toast.LENGTH_SHORT).show();
                    }

                    break;
                case UPDATA_CLIENT:
                    showUpdataDialog();
                    break;
                case GET_UNDATAINFO_ERROR:
                    if (mShowWarn) {
                        Toast.makeText(mContext, "获取更新信息失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case SDCARD_NOMOUNTED:
                    Toast.makeText(mContext, "SD卡不可用", Toast.LENGTH_SHORT).show();
                    break;
                case DOWN_ERROR:
                    Toast.makeText(mContext, "下载新版本失败，请检查网络", Toast.LENGTH_SHORT).show();
                    break;

                case DOWN_ERROR_SDCARD:
                    Toast.makeText(mContext, "Sdcard内存不足", Toast.LENGTH_SHORT).show();
                    break;

                case NO_NETWORK:
                    Toast.makeText(mContext, "网络连接不可用！", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }

    };

}
