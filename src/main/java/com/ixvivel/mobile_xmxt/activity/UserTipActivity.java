/*
 * This is the first screen. It holds the app until the user accepts an agreement and grants six
 * runtime permissions, then prepares working files and opens WellcomeActivity. Acceptance is
 * remembered under key_is_user_allowed, so the dialog only appears until the user agrees. Once
 * every permission is held, copyDbData sets the work and marker paths, opens the database helper
 * and starts CopyFileTask to copy bundled assets to storage. It then starts the next activity
 * without waiting for the copy. Assets already on storage are kept, except marker files, which are
 * written again on each run.
 */
package com.ixvivel.mobile_xmxt.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobile_xmxt.MyApplication;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.jmessage.pickerimage.utils.StorageUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.db.UserDBHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class UserTipActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Set by copyDbData before initFiles runs; copyMarkers builds every target path from it.
     */
    public static String DEFAULT_MARKER_PATH = "";

    /**
     * All six must be granted before setup continues, and onPermissionsGranted compares the
     * granted list against this array's length.
     */
    private String[] mPermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Preferences must be initialised before the agreement flag is read.
        PreferenceUtil.init(this, "sp_Mobile_XMXT");
        PreferenceUtil.getInstance(this);
        if (PreferenceUtil.getBoolean("key_is_user_allowed", false)) {
            checkPerMission();
        }else {
            // Declining closes this screen; agreeing stores the flag and moves on to the
            // permission check.
            new SimpleDialog(UserTipActivity.this, "用户协议和隐私政策", getResources().getString(R.string.user_agreement), "不同意", "同意", false,
                    0.7f, 0.9f).SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
                @Override
                public void onMyCancle() {
                    UserTipActivity.this.finish();
                }

                @Override
                public void onMySure() {
                    PreferenceUtil.getInstance(UserTipActivity.this);
                    PreferenceUtil.putBoolean("key_is_user_allowed", true);
                    checkPerMission();
                }
            });
        }

        // Registered with the application whether or not the user has agreed yet.
        MyApplication.getInstance().addActivity(this);
    }

    private void initFiles(){
        UserDBHelper.getInstance().open();
        // The copy runs on a background thread, so initFiles returns at once.
        new CopyFileTask(this).execute();
    }

    public class CopyFileTask extends AsyncTask<Void, Void, Void>{

        private Context mContext;

        public CopyFileTask(Context context){
            mContext = context;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs in order: three single files to the storage root, then marker files, then
            // databases. Each step catches its own exceptions, so a failure in one does not stop
            // the next.
            copyFile("adinit.dat");
            copyFile("txt.shx");
            copyFile("hztxt.shx");
            copyMarkers();
            copyDB();
            return null;
        }
    }


    private void copyFile(String fileName){
        String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // The target sits directly under the external storage directory, with the same name as the
        // asset.
        File dmgFile = new File(sdPath+"/"+fileName);
        //判断文件是否存在，不存在时再创建文件
        if(!dmgFile.exists()){
        }else{
            // An existing file is kept as it is and never refreshed from the assets.
            return;
        }
        AssetManager am = getAssets();
        InputStream is = null;
        OutputStream os = null;
        try {
            is = am.open(fileName);
            os = new FileOutputStream(dmgFile);
            // Copies in 1 KB chunks until read returns -1.
            byte[] bytes = new byte[1024];
            int length = -1;
            while((length = is.read(bytes)) != -1){
                os.write(bytes, 0, length);
            }
            os.flush();
        } catch (Exception e) {
            // A part-written file would pass as copied on the next run.
            dmgFile.delete();
            //如果指定Assets中的文件不存在则会抛出异常
            Log.e("MainActivity", e.getMessage());
        } finally {
            try {
                if (is != null) is.close();
                if (os != null) os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void copyMarkers(){
        // Unlike copyFile, existing marker files are not checked for and are written again each
        // run.
        String dirName = DEFAULT_MARKER_PATH +"/";
        try {
            File dir = new File(dirName);
            if(!dir.exists()){
                dir.mkdirs();
            }
            // 查看marker文件夹下文件名称
            for (String fileName :getAssets().list("marker")){
                FileUtil.createFile(dirName + fileName);
                FileUtil.inputstreamToFile(getAssets().open("marker" + "/" + fileName), new File(dirName + fileName));
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void copyDB(){
        try {
            // Each database in the db asset folder is copied only when missing. An IOException
            // ends the whole loop, so the remaining databases wait for a later run.
            for (String db : getAssets().list("db")){
                long beginTime = System.currentTimeMillis();
                String dbname = FileUtil.getDBpath()+db;
                File dbFile = new File(dbname);
                if (!dbFile.exists()){
                    dbFile.createNewFile();
                    InputStream is = getAssets().open("db"+"/"+db);
                    OutputStream os = new FileOutputStream(dbFile);
                    try {
                        byte[] buffer = new byte[2048];
                        int length;
                        while ((length = is.read(buffer)) != -1){
                            os.write(buffer, 0, length);
                        }
                    } catch (IOException e) {
                        // A part-written database would pass as copied on the next run.
                        dbFile.delete();
                        throw e;
                    } finally {
                        os.close();
                        is.close();
                    }
                    // Only databases that were actually copied are timed, and the times are summed
                    // into Constants.copyTime across calls.
                    long costTime = System.currentTimeMillis()-beginTime;
                    Constants.copyTime += costTime;
                    Log.i("wtt","copy db success:   "+db+"   耗时："+costTime+"    总耗时："+Constants.copyTime);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void checkPerMission(){
        // With all permissions already held, setup runs at once; otherwise the system prompt is
        // shown with request code 300.
        if (EasyPermissions.hasPermissions(this, mPermissions)){
            copyDbData();
        }else {
            EasyPermissions.requestPermissions(this, "请打必要的权限", 300, mPermissions);
        }
    }

    private void copyDbData(){
        // 设置工作目录并复制资源文件
        StorageUtil.init(this, null);
        FileUtil.setWorkPath(this, "jky/Mobile_XMXT/");
        Constants.DOCUMENT_PAHT = FileUtil.getWorkPath() + "/Document/";
        // The local and application marker paths get the same value, and it must be set before
        // initFiles because copyMarkers reads it.
        DEFAULT_MARKER_PATH = MyApplication.DEFAULT_MARKER_PATH = FileUtil.getWorkPath() +"marker";
        initFiles();
        // Starts the next screen right after launching the copy, without waiting for it to finish.
        startNextActivity();
    }

    private void startNextActivity(){
        Intent intent = new Intent(this, WellcomeActivity.class);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions maps the result onto onPermissionsGranted or onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        // Continues only when every requested permission is granted for request 300.
        if (requestCode ==300 && list.size() == mPermissions.length){
            copyDbData();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {

    }
}
