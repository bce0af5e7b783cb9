/*
 * Splash screen that shows the app version, then after two seconds, or as soon as the button is
 * tapped, requests external storage read and write permissions. When they are granted, it opens
 * MainActivity if LoginUtils reports a logged-in state, and LoginActivity otherwise. The timer and
 * the button both lead to checkPermission; the pending WHAT message is removed on button tap, in
 * toMainActivity and in onDestroy. Denial goes to permissionFailed, which either shows a toast or
 * a dialog leading to settings. ifDataBaseExist copies four bundled databases from assets to the
 * database folder on a background thread.
 */
package com.ixvivel.cloudaqjc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivel.activity.login.LoginActivity;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.util.LoginUtils;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class SplashActivity extends Activity {

    private static final int WHAT = 0x0111;

    private static final long DELAT_TIME = 2000;

    /**
     * Any message delivered here starts the permission request; only WHAT is posted.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            checkPermission();
        }
    };

    private TextView textView;
    private Button gotoMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_aqjc);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        textView = (TextView) findViewById(R.id.textView);
        gotoMain = (Button) findViewById(R.id.goto_main);
        TextView tv_version_name = (TextView) findViewById(R.id.tv_version_name);
        tv_version_name.setText("版本号：" + PhoneUtil.getVerName(this));
        RelativeLayout.LayoutParams flp = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        // Places the title a quarter of the screen height down and the button an eighth below it,
        // e.g. 480 px and 240 px on a 1920 px screen.
        flp.topMargin = height / 4;
        textView.setLayoutParams(flp);
        RelativeLayout.LayoutParams brp = (RelativeLayout.LayoutParams) gotoMain.getLayoutParams();
        brp.topMargin = height / 8;
        gotoMain.setLayoutParams(brp);
        // Starts the two-second countdown.
        mHandler.sendEmptyMessageDelayed(WHAT,DELAT_TIME);
        gotoMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the pending timed request so tapping does not trigger a second request
                // later.
                mHandler.removeMessages(WHAT);
                checkPermission();
            }
        });
    }

    private void ifDataBaseExist() {
        // Ensures the app folder exists before copying.
        File file = new File(Constants.APP_FOLDER);
        if (!file.exists()) {
            file.mkdirs();
        }
        //开启线程拷贝数据库
        new Thread(){
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                copyDB("aqjc.db");
                copyDB("aqjc383.db");
                copyDB("aqys.db");
                copyDB("aqjc383_rcjc.db");
                long costTime = System.currentTimeMillis() - startTime;
                System.out.println("拷贝库耗时："+ costTime+"ms");
            }
        }.start();

    }

    private void copyDB(String dbName) {
        // Any existing file with this name is deleted and rewritten from the asset of the same
        // name.
        File file = new File(FileUtil.getDBpath() + dbName);
        if (file.exists()){
            file.delete();
        }
        if (!file.exists()) {
            InputStream in = null;
            FileOutputStream fos = null;
            try {
                file.createNewFile();
                in = getAssets().open(dbName);
                fos = new FileOutputStream(file);
                // Streams the asset in 2 KB chunks. An IOException is only printed, which can
                // leave a partly written file.
                byte[] buffer = new byte[2048];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeMessages(WHAT);
    }

    private void toMainActivity() {
        mHandler.removeMessages(WHAT);
        // Both the timer and the button can reach this through separate permission callbacks.
        // After the first call runs finish(), a later call returns here instead of opening a
        // second screen.
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent();
        if (LoginUtils.getLoginState(this)){
            intent.setClass(this, com.ixvivel.cloudaqjc.activity.MainActivity.class);
        }else {
            intent.setClass(this, LoginActivity.class);
        }
        startActivity(intent);
        finish();
    }


    private void checkPermission() {
        // Request code 400 ties this request to the callback checks below and to the settings
        // dialog.
        AndPermission.with(getApplicationContext()).requestCode(400)
                .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE").callback(permissionListener).start();
    }


    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            if (requestCode == 400) {
                toMainActivity();
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            if (requestCode == 400) {
                permissionFailed();
            }
        }
    };


    private void permissionFailed() {
        String brandModel = PhoneUtil.getBrandModel();
        Log.e("lmk", "手机型号是：" + brandModel);
        // A device whose model string matches one brand gets a toast pointing to its permission
        // settings. All others get the library's settings dialog.
        if (brandModel.toLowerCase().contains("xiaomi")) {
            Log.e("lmk", "小米手机");
            ToastUtil.showToast(getApplicationContext(), "请到>设置-授权管理-应用授权管理>打开相机权限");
        } else {
            Log.e("limingkai", "非小米手机");
            AndPermission.defaultSettingDialog(this, 400)
                    .setTitle("权限申请失败")
                    .setMessage("您拒绝了我们必要的一些权限，已经没法愉快的玩耍了，请在设置中授权！")
                    .setPositiveButton("好，去设置").show();
        }
    }

}
