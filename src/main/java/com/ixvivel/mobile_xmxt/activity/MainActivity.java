package com.ixvivel.mobile_xmxt.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.MessageEvent;

import com.ixvivel.commonlib.activity.BaseFragmentActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.LogUtil;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.commonlib.view.tablayout.CommonTabLayout;
import com.ixvivel.commonlib.view.tablayout.entity.TabEntity;
import com.ixvivel.commonlib.view.tablayout.listener.CustomTabEntity;
import com.ixvivel.commonlib.view.tablayout.listener.OnTabSelectListener;
import com.ixvivel.mobile_xmxt.MyApplication;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.frament.HomePageFragment;
import com.ixvivel.mobile_xmxt.frament.KnowledgeLibraryFragment;
import com.ixvivel.mobile_xmxt.frament.PersonalFragment;
import com.ixvivel.mobile_xmxt.frament.ZlMainFragment;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.DocumentBean;
import com.ixvivel.xmxtcommonlib.db.UserDBHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends BaseFragmentActivity implements EasyPermissions.PermissionCallbacks {
    private static final String RB_HOMEPAGE = "home_page_name";
    private static final String RB_STATIS_ANY = "home_statis_any";
    private static final String RB_DOCUMENT = "home_document";
    private static final String RB_PERSON = "personal_name";
    public static String currentTab;

    private static FragmentManager mFragmentManager;

    private String intentFLag;

    public static CommonTabLayout mTabLayout;
    private String[] mTitles = {"首页", "统计分析", "知识库", "个人中心"};
    private int[] mIconUnselectIds = {R.drawable.home_nor, R.drawable.any_nor,
            R.drawable.home_document, R.drawable.personal_nor};
    private int[] mIconSelectIds = {R.drawable.home_sel, R.drawable.any_sel,
            R.drawable.home_document_sel, R.drawable.personal_sel};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    @Override
    @SuppressLint("InlinedApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Constants.isIntoApp = 1;
        hideHeadBar();

        intentFLag = getIntent().getStringExtra("intentFLag");
        System.out.println("zlw=MainActivity==intentFLag = " + intentFLag);

        MyApplication.getInstance().addActivity(this);
        PreferenceUtil.putString(Constants.USER_ID + "sp_new_document_ids", "");

        JMessageClient.registerEventReceiver(this);

        mFragmentManager = getSupportFragmentManager();

        mTabLayout = (CommonTabLayout) findViewById(R.id.ctl_tab);

        // 将四个ItemTab对象放进集合
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }

        mTabLayout.setTabData(mTabEntities);
        mTabLayout.setOnTabSelectListener(tabSelectListener);

        if (TextUtils.isEmpty(intentFLag)) {
            mTabLayout.setCurrentTab(0);
            initFirstTab();
        } else {
            mTabLayout.setCurrentTab(2);
            showDocTab();
        }

        // 4.4 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏
        }

        AppObserverUtils.registerObserver(MyApplication.JMESSAGE_LOGIN, new ObserverListener() {
            @Override
            public void notifyChange(Bundle keyValues, Object value) {
                setMsgNum();
            }
        });
        AppObserverUtils.registerObserver(MyApplication.LOGIN, new ObserverListener() {
            @Override
            public void notifyChange(Bundle keyValues, Object value) {
                setMsgNum();
            }
        });
        AppObserverUtils.registerObserver(MyApplication.LOGOUT, new ObserverListener() {
            @Override
            public void notifyChange(Bundle keyValues, Object value) {
                setMsgNum();
            }
        });
        AppObserverUtils.registerObserver(MyApplication.NEW_DOCUMENT_READ, new ObserverListener() {
            @Override
            public void notifyChange(Bundle keyValues, Object value) {
                setMsgNum();
            }
        });

        checkLogin();

        if (EasyPermissions.hasPermissions(context, permissions)) {
            FileUtil.hasFolder(Constants.DRAWING_PATH);
            UserDBHelper.getInstance().open();
            copyMarkers();
            new CopyFileTask(this).execute();
        } else {
            EasyPermissions.requestPermissions(this, "请打开存储权限", 300, permissions);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        setMsgNum();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        AppObserverUtils.unRegisterObserver(MyApplication.JMESSAGE_LOGIN);
        AppObserverUtils.unRegisterObserver(MyApplication.LOGIN);
        AppObserverUtils.unRegisterObserver(MyApplication.LOGOUT);
        AppObserverUtils.unRegisterObserver(MyApplication.NEW_DOCUMENT_READ);
        JMessageClient.unRegisterEventReceiver(this);
    }

    private void setDocumentRead() {
        if (Constants.NEW_DOCUMENT_READ) {
            PreferenceUtil.putString(Constants.USER_ID + "sp_new_document_ids", "");
            AppObserverUtils.notifyDataChange(MyApplication.NEW_DOCUMENT_READ, null, null);
        }
    }

    private void initFirstTab() {
        if (!RB_HOMEPAGE.equals(currentTab)) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            if (currentTab != null) {
                Fragment fragment = mFragmentManager.findFragmentByTag(currentTab);
                if (fragment != null) {
                    transaction.hide(fragment);// 隐藏当前id对应的fragment
                }
            }
            Fragment fragment = mFragmentManager.findFragmentByTag(RB_HOMEPAGE);
            if (fragment == null) {
                transaction.add(R.id.tabcontent, new HomePageFragment(), RB_HOMEPAGE);
            } else {
                transaction.show(fragment);
            }

            transaction.commit();
            mFragmentManager.executePendingTransactions();
            currentTab = RB_HOMEPAGE;
        }
    }

    OnTabSelectListener tabSelectListener = new OnTabSelectListener() {
        @Override
        public void onTabSelect(int position) {
            if (position == 0) {
                setDocumentRead();
                initFirstTab();
            } else if (position == 1) {
                setDocumentRead();
                if (!RB_STATIS_ANY.equals(currentTab)) {
                    FragmentTransaction transaction = mFragmentManager.beginTransaction();
                    if (currentTab != null) {
                        Fragment fragment = mFragmentManager.findFragmentByTag(currentTab);
                        if (fragment != null) {
                            transaction.hide(fragment);// 隐藏当前id对应的fragment
                        }
                    }
                    Fragment fragment = mFragmentManager.findFragmentByTag(RB_STATIS_ANY);
                    if (fragment == null) {
                        transaction.add(R.id.tabcontent, new ZlMainFragment(), RB_STATIS_ANY);
                    } else {
                        transaction.show(fragment);
                    }

                    transaction.commit();
                    mFragmentManager.executePendingTransactions();
                    currentTab = RB_STATIS_ANY;
                }
            } else if (position == 2) {
                LogUtil.i("wtt", "onTabSelect");
                Constants.NEW_DOCUMENT_READ = true;
                if (!RB_DOCUMENT.equals(currentTab)) {
                    FragmentTransaction transaction = mFragmentManager.beginTransaction();
                    if (currentTab != null) {
                        Fragment fragment = mFragmentManager.findFragmentByTag(currentTab);
                        if (fragment != null) {
                            transaction.hide(fragment);// 隐藏当前id对应的fragment
                        }
                    }
                    Fragment fragment = mFragmentManager.findFragmentByTag(RB_DOCUMENT);
                    if (fragment == null) {
                        transaction.add(R.id.tabcontent, new KnowledgeLibraryFragment(), RB_DOCUMENT);
                    } else {
                        transaction.show(fragment);
                    }

                    transaction.commit();
                    mFragmentManager.executePendingTransactions();
                    currentTab = RB_DOCUMENT;
                }
            } else if (position == 3) {
                setDocumentRead();
                if (!RB_PERSON.equals(currentTab)) {
                    FragmentTransaction transaction = mFragmentManager.beginTransaction();
                    if (currentTab != null) {
                        Fragment fragment = mFragmentManager.findFragmentByTag(currentTab);
                        if (fragment != null) {
                            transaction.hide(fragment);// 隐藏当前id对应的fragment
                        }
                    }
                    Fragment fragment = mFragmentManager.findFragmentByTag(RB_PERSON);
                    if (fragment == null) {
                        transaction.add(R.id.tabcontent, new PersonalFragment(), RB_PERSON);
                    } else {
                        transaction.show(fragment);
                    }

                    transaction.commit();
                    mFragmentManager.executePendingTransactions();
                    currentTab = RB_PERSON;
                }
            }
        }

        @Override
        public void onTabReselect(int position) {
            if (position == 1) {
                LogUtil.i("wtt", "onTabReselect");
                Constants.NEW_DOCUMENT_READ = true;
            }
        }
    };

    public static void showDocTab() {
        Constants.NEW_DOCUMENT_READ = true;
        if (!RB_DOCUMENT.equals(currentTab)) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            if (currentTab != null) {
                Fragment fragment = mFragmentManager.findFragmentByTag(currentTab);
                if (fragment != null) {
                    transaction.hide(fragment);// 隐藏当前id对应的fragment
                }
            }
            Fragment fragment = mFragmentManager.findFragmentByTag(RB_DOCUMENT);
            if (fragment == null) {
                transaction.add(R.id.tabcontent, new KnowledgeLibraryFragment(), RB_DOCUMENT);
            } else {
                transaction.show(fragment);
            }

            transaction.commit();
            mFragmentManager.executePendingTransactions();
            currentTab = RB_DOCUMENT;
        }
    }

    /**
     * 收到新消息推送
     */
    public void onEvent(MessageEvent event) {
        Log.i("wtt", "主界面收到新消息");
        checkLogin();
    }

    private void checkLogin() {
        MyApplication.getJMessageLoginInfo();
    }

    private void setMsgNum() {
        new AsyncTask<Void, Void, Void>() {

            int totalMsgNum = 0;
            int newDocNum = 0;

            @Override
            protected Void doInBackground(Void... params) {
                if (Constants.IS_JMESSAGE_LOGIN && !TextUtils.isEmpty(Constants.PROJECT_ID)) {
                    if (PhoneUtil.checkNetInfo(MainActivity.this)) {
                        totalMsgNum = JMessageClient.getAllUnReadMsgCount();
                        Log.i("wtt", "总消息数为：" + totalMsgNum);

                        List<?> newDocList = DocumentBean.getNewDocList();

                        newDocNum = newDocList.size();
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                if (totalMsgNum > 0) {
                    mTabLayout.showMsg(1, totalMsgNum);
                    mTabLayout.setMsgMargin(1, -10, 5);
                } else {
                    mTabLayout.hideMsg(1);
                }
            }
        }.execute();
    }

    private long exitTime = 0;

    @Override
    public void onBackPressed() {
        if ((System.currentTimeMillis() - exitTime) > 1000) {
            Toast.makeText(this, "再按一次退出！", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            // 在主线程中修改极光平台别名设置
            JPushInterface.setAlias(this, "", mAliasCallback);
        }
    }

    /**
     * 设置别名回调
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set tags) {
            System.out.println("zlw=======code = " + code);
            switch (code) {
                case 0:
                    Log.e("wangtuantaun", "别名为: " + alias);
                    Log.e("wangtuantaun", "Set tag and alias success");
                    MyApplication.getInstance().exit();
                    break;
                case 6002:
                    Log.e("wangtuantaun", "Failed to set alias and tags due to timeout. Try again after 60s.");
                    MyApplication.getInstance().exit();
                    break;
                default:
                    Log.e("wangtuantaun", "Failed with errorCode = " + code);
                    MyApplication.getInstance().exit();
                    break;
            }
        }
    };

    private void copyMarkers() {
        String localPath = MyApplication.DEFAULT_MARKER_PATH + "/";
        try {
            File localFile = new File(localPath);
            if (!localFile.exists()) {
                localFile.mkdirs();
            }
            String[] assetsfilens = getAssets().list("marker");
            for (int i = 0; i < assetsfilens.length; i++) {
                FileUtil.createFile(localPath + assetsfilens[i]);
                FileUtil.inputstreamToFile(getAssets().open("marker/" + assetsfilens[i]),
                        new File(localPath + assetsfilens[i]));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void copyDB(String strPath) {
        // strPath is the asset's path ("db/aqys.db"); the copy goes into the database folder by its name
        File file = new File(FileUtil.getDBpath() + new File(strPath).getName());
        if (file.exists()) {
            file.delete();
        }
        if (!file.exists()) {
            FileOutputStream fos = null;
            InputStream is = null;
            try {
                file.createNewFile();
                is = getAssets().open(strPath);
                fos = new FileOutputStream(file);

                int byteCount = 0;
                byte[] buffer = new byte[2048];
                while ((byteCount = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, byteCount);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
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

    private String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] permissionsLocation = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    public class CopyFileTask extends AsyncTask<Void, Void, Void> {

        private Context mContext;

        public CopyFileTask(Context context) {
            mContext = context;
        }

        @Override
        protected Void doInBackground(Void... params) {
            copyFile("adinit.dat");
            copyFile("txt.shx");
            copyFile("hztxt.shx");
            copyDB("db/aqys.db");
            return null;
        }

        private void copyFile(String fileName) {
            String storageDir = Environment.getExternalStorageDirectory().getAbsolutePath();

            File destFile = new File(storageDir + "/" + fileName);
            if (destFile.exists()) {
                return;
            }

            AssetManager assetManager = mContext.getAssets();
            InputStream is = null;
            OutputStream os = null;
            try {
                is = assetManager.open(fileName);
                os = new FileOutputStream(destFile);
                byte[] buffer = new byte[1024];
                int length;
                while ((length = is.read(buffer)) != -1) {
                    os.write(buffer, 0, length);
                }
                os.flush();
            } catch (Exception e) {
                // A part-written file would pass as copied on the next run.
                destFile.delete();
                Log.e("MainActivity", e.getMessage());
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (os != null) {
                        os.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        switch (requestCode) {
            case 300:
                FileUtil.hasFolder(Constants.DRAWING_PATH);
                UserDBHelper.getInstance().open();
                copyMarkers();
                new CopyFileTask(this).execute();
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }
}
