/*
 * Sets up the app process: onCreate reads stored settings, asks for storage permission and
 * registers two observers, one for a successful login and one for a phone number that is not yet
 * bound. The private method initFiles runs when storage permission is granted or when login
 * succeeds, so it can run more than once. It sets the work folder, opens the user database and
 * copies bundled assets out to storage on a plain thread and on a CopyFileTask. The helpers that
 * copy files skip targets that already exist, but copyDB replaces the database each time. The
 * class also tracks open activities so that exit can finish them all.
 */
package com.ixvivel;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.ixvivel.activity.login.BindingPhoneActivity;
import com.ixvivel.cloudaqjc.activity.MainActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppModuleUtil;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.db.UserDBHelper;
import com.ixvivel.xmxtcommonlib.net.ServerConst;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Static fields hold the process-wide instance and version flag. The int constants are message
 * codes for other screens.
 */
public class AqjcApplication extends MultiDexApplication {
    public final static int SYNC_PROJCET = 10001;//同步工程
    public final static int TO_NORMAL_CHECK = 10000;//安全检查
    public final static int UPDATE_NEW_SPECIAL_CHECK = 20006;//更改 再整改 再复查 通知
    public final static int TO_SAFE_ACCEPTANCE = 1702151050;//安全验收转过来的
    public final static int NORMAL_CHECK = 101;

    /**
     * 专项检查更改隐患状态通知
     */
    public final static int UPDATE_SPECIAL_CHECK = 9996;
    public final static int LOGIN = 9997;//登录
    public final static int ADD_PROJECT = 9991;//添加工程
    public final static int CHANGE_PROJECT = 9992;//更改工程状态
    public final static int UPDATE_PROJECT = 9993;//更改工程汇总
    public final static int TO_AQPJ = 9994;//去安全评价标准
    public final static int TO_SPECIAL = 9995;
    public final static int WHAT_CLOSE_PROGRESS = 9998;
    public final static int WHAT_SHOW_PROGRESS = 9999;

    public final static int PROJECT = 100;
    public final static int PICTRUE_NUM = 88889;
    public final static int REMOVE_PICTRUE_PATH = 4;
    public final static int IS_PASS = 2;
    public final static int ADD_RECHECK_ID = 3;

    public final static int FLUSH_AQYS = 20001;
    public final static int ENTER_AQYS = 20002;
    public final static int REFRESH_AQJD_DATA = 20007;
    public final static int IN_TO_NEW_AQYS = 5;
    public final static int CHANGE_ITEM = 6;
    public final static int INTENT_ENTER_AQYS_DATA = 20003;
    public final static int ENTER_AQYS_TODAYRECHECK = 20004;
    public final static int FRUSH_TODAYRECHECK_NUM = 20005;
    /**
     * Has the same value as UPDATE_NEW_SPECIAL_CHECK.
     */
    public final static int FRUSH_SCORE_CHECK_LIST = 20006;

    /**
     * Assigned in onCreate. getInstance builds one only if it is read before then.
     */
    public static AqjcApplication instance;//application的实例
    public static VerEnum mVerEnum = VerEnum.MobileAQJC;//标志版本类型
    /**
     * Filled by addActivity, cleared of finished entries on each add, and finished all at once by
     * exit.
     */
    private List<Activity> activityList = new LinkedList<Activity>();//本地存活的Activity集合

    @Override
    public void onCreate() {
        super.onCreate();
        // Module name and version are set first so later setup code sees the right values.
        AppModuleUtil.ModeName = "MobileAQJC";
        Constants.mVerEnum = VerEnum.MobileAQJC;
        instance = this;
        // 本地存储的初始化，所有成员变量调用，都的放在本方法之后
        PreferenceUtil.init(this, "sp_Mobile_XMXT");
        // A stored non-empty URL replaces the release server URL. A missing or empty value leaves
        // the default in place.
        if (!TextUtils.isEmpty(PreferenceUtil.getString("sp_xmxt_url", ""))){
            ServerConst.XMXT_NET_RELEASE_URL=PreferenceUtil.getString("sp_xmxt_url", "");
        }

        // Request code 400 is the value permissionListener checks. When both storage permissions
        // are granted, initFiles runs.
        AndPermission.with(getApplicationContext())
                .requestCode(400)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .callback(permissionListener)
                .start();

        //登录成功
        AppObserverUtils.registerObserver(33, new ObserverListener() {
            @Override
            public void notifyChange(Bundle data, Object obj) {
                initFiles();
                Intent nowIntent = new Intent(AqjcApplication.getInstance(), MainActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the application
                // context, not from an activity.
                nowIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(nowIntent);
            }
        });
        //手机号未绑定
        AppObserverUtils.registerObserver(49, new ObserverListener() {
            @Override
            public void notifyChange(Bundle data, Object obj) {
                Intent nowIntent = new Intent(AqjcApplication.getInstance(), BindingPhoneActivity.class);
                nowIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(nowIntent);
            }
        });
    }

    /**
     * Handles only request code 400. Other codes are ignored in both callbacks.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            // 权限申请成功回调。
            if (requestCode == 400) {
                initFiles();
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。
            if (requestCode == 400) {
                // On denial only a toast is shown, so no files are copied until a later login
                // triggers initFiles.
                ToastUtil.showToast(getApplicationContext(), "请到>设置-授权管理-应用授权管理>打开相机权限");
            }
        }
    };

    /**
     * 初始化本地文件夹,数据库，MxDraw
     */
    private void initFiles() {
        // Sets the work path first, because copyMarker reads FileUtil.getWorkPath.
        FileUtil.setWorkPath(AqjcApplication.this, "jky/Mobile_AQJC/");
        UserDBHelper.getInstance().open();
        // 复制marker和mxdraw库等文件(耗时操作新开一条线程来做)
        new Thread() {
            @Override
            public void run() {
                copyMarker();
                CopyMxDraw();
            }
        }.start();
        new CopyFileTask(instance).execute();
        // Runs straight after the copies are started and does not wait for them.
        FileUtil.hasFolder(Constants.DRAWING_PATH);
    }

    /**
     * Copies three files to the root of external storage only if each is missing. It then
     * overwrites four bundled databases through copyDB and logs how long the database copies took.
     */
    public class CopyFileTask extends AsyncTask<Void, Void, Void> {

        private Context mContext;

        public CopyFileTask(Context context) {
            this.mContext = context;
            // The folder is created on the calling thread, before execute starts the background
            // work.
            File folder = new File(Constants.APP_FOLDER);
            if (!folder.exists()) {
                folder.mkdirs();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // 拷贝文件到内存卡
            copyFile("adinit.dat");
            // 拷贝文件到内存卡
            copyFile("txt.shx");
            // 拷贝文件到内存卡
            copyFile("hztxt.shx");

            // 拷贝数据库
            long start = System.currentTimeMillis();
            // 拷贝数据库
            copyDB("aqjc.db");
            // 拷贝数据库
            copyDB("aqjc383.db");
            // 拷贝数据库
            copyDB("aqys.db");
            // 拷贝数据库
            copyDB("aqjc383_rcjc.db");
            // The timing covers only the four copyDB calls, not the copyFile calls.
            long end = System.currentTimeMillis();
            long time = end - start;
            System.out.println("拷贝库耗时：" + time + "ms");

            return null;
        }

        /**
         * If the target already exists, nothing is copied. On failure the partial file is deleted,
         * so the next run tries again.
         */
        private void copyFile(String name) {
            String folder = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
            File file = new File(folder + "/" + name);

            if (file.exists()) {
                return;
            }
            AssetManager assetManager = mContext.getAssets();

            InputStream is = null;
            OutputStream os = null;
            try {
                is = assetManager.open(name);
                os = new FileOutputStream(file);

                // Copies in 1024-byte chunks. For example, a 2500-byte asset is written as 1024,
                // 1024 and 452 bytes, and then read returns -1.
                byte[] bytes = new byte[1024];
                int length = 0;
                while ((length = is.read(bytes)) != -1) {
                    os.write(bytes, 0, length);
                }

                os.flush();
            } catch (Exception e) {
                Log.e("MainActivity", e.getMessage());
                // The output is closed before the delete so the partial file is released. The
                // finally block then closes it again quietly.
                closeQuietly(os);
                file.delete();
            } finally {
                closeQuietly(is);
                closeQuietly(os);
            }
        }
    }

    //copy Marker图片到sd
    private void copyMarker() {
        // Markers go into a marker folder under the work path, mirroring the marker asset folder.
        String filePath = FileUtil.getWorkPath() + "marker";
        String rootPath = "marker";
        try {
            File f = new File(filePath);
            if (!f.exists()) {
                f.mkdirs();
            }
            // Lists the asset folder. Each file is copied only if its target is not already there.
            String[] filenames = getAssets().list(rootPath);

            for (String filename : filenames) {
                File file = new File(filePath + "/" + filename);
                if (!file.exists()) {
                    file.createNewFile();
                    InputStream is = getAssets().open(rootPath + "/" + filename);
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(file);
                        byte[] buf = new byte[4096];
                        int readLength = 0;
                        while ((readLength = is.read(buf)) != -1) {
                            fos.write(buf, 0, readLength);
                        }
                    } catch (IOException e) {
                        // On a write error the partial file is removed and the error is rethrown
                        // to the outer catch. That stops the loop, and the files left uncopied are
                        // tried on the next run.
                        closeQuietly(fos);
                        file.delete();
                        throw e;
                    } finally {
                        closeQuietly(fos);
                        closeQuietly(is);
                    }
                } else {
                    continue;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //copy mxdraw
    public void CopyMxDraw() {
        String filePath = Constants.SD_PATH + "/MxDraw60/";
        String rootPath = "MxDraw60";
        try {
            File f = new File(filePath);
            if (!f.exists()) {
                f.mkdirs();
            }
            String[] filenames = getAssets().list(rootPath);

            for (String filename : filenames) {
                File file = new File(filePath + filename);
                if (!file.exists()) {
                    file.createNewFile();
                    InputStream is = getAssets().open(rootPath + "/" + filename);
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(file);
                        byte[] buf = new byte[4096];
                        int readLength = 0;
                        while ((readLength = is.read(buf)) != -1) {
                            fos.write(buf, 0, readLength);
                        }
                    } catch (IOException e) {
                        closeQuietly(fos);
                        file.delete();
                        throw e;
                    } finally {
                        closeQuietly(fos);
                        closeQuietly(is);
                    }
                } else {
                    continue;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 复制数据库，每次都覆盖
     */
    private void copyDB(String name) {
        // The existing file is deleted so the bundled copy replaces it on every call. The exists
        // check at 322 passes unless the delete failed.
        File file = new File(FileUtil.getDBpath() + name);

        if (file.exists()) {
            file.delete();
        }
        if (!file.exists()) {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                file.createNewFile();
                is = getAssets().open(name);
                fos = new FileOutputStream(file);

                // Copies in 2048-byte chunks. On an IOException the stack trace is printed and the
                // method returns normally.
                byte[] buffer = new byte[2048];
                int count = 0;
                while ((count = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, count);
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(is);
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Ignores null. Close errors are printed, not thrown, so it can be called from finally blocks
     * and catch handlers.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Normally returns the object set in onCreate. If onCreate has not run yet, a new object is
     * created and cached here.
     */
    public static AqjcApplication getInstance() {
        if (instance == null)
            instance = new AqjcApplication();
        return instance;
    }

    /**
     * Changes only this class's mVerEnum, not Constants.mVerEnum, which onCreate sets.
     */
    public static void setVerEnum(Context mContext, VerEnum verEnum) {
        mVerEnum = verEnum;
    }

    /**
     * Removes null or finishing entries through the iterator to avoid a
     * ConcurrentModificationException, then appends the activity. Duplicates are not checked.
     */
    public void addActivity(Activity activity) {
        for (Iterator<Activity> it = activityList.iterator(); it.hasNext(); ) {
            Activity old = it.next();
            if (old == null || old.isFinishing()) {
                it.remove();
            }
        }
        activityList.add(activity);
    }

    /**
     * Finishes every tracked activity, then System.exit(0) ends the process.
     */
    public void exit() {
        for (Activity activity : activityList) {
            if (activity != null)
                activity.finish();
        }
        System.exit(0);
    }

    /**
     * 隐藏键盘
     */
    public void hideInputMethod(Activity mActivity) {
        // 隐藏键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Nothing is hidden when the activity has no focused view.
        if (mActivity.getCurrentFocus() != null) {
            // HIDE_NOT_ALWAYS hides the keyboard unless it was opened explicitly.
            imm.hideSoftInputFromWindow(mActivity.getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing MultiDex here loads the secondary dex files before onCreate runs.
        MultiDex.install(this);
    }

}
