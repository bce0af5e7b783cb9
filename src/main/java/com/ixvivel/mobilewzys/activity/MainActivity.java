/*
 * Main screen: sets the status bar mode, loads the saved login into the global Constants, and
 * starts MessageCenterService when a user is logged in and the service is not already running. A
 * RadioGroup switches between three tab fragments. Each fragment is created once under a fixed
 * tag, then hidden and shown instead of replaced, so each tab keeps its state. Two back presses
 * within one second exit the app.
 */
package com.ixvivel.mobilewzys.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.mobilewzys.R;
import com.ixvivel.mobilewzys.WZYSApplication;
import com.ixvivel.mobilewzys.fragment.GoodsYsFragment;
import com.ixvivel.mobilewzys.fragment.HomePageFragment;
import com.ixvivel.mobilewzys.fragment.PersonalFragment;
import com.ixvivel.mobilewzys.service.MessageCenterService;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.util.List;

public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup tabGroup;
    /**
     * Fragment tags. currentTab holds the tag of the visible tab, or null before the first switch.
     */
    private static final String RB_HOMENAME = "home_page_name";
    private static final String RB_MYPRONAME = "my_project_name";
    private static final String RB_GRZXNAME = "personal_center_name";

    private FragmentManager mFragmentManager;

    private String currentTab;

    private long exitTime = 0;
    private ObserverListener mRefreshObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On KitKat and newer the status bar is made translucent. Older versions use full screen
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//状态栏透明
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.activity_main_wzys);
        WZYSApplication.getInstance().addActivityToList(this);
        Constants.mVerEnum = VerEnum.MobileWZYS;
        SharedPreferences sp = getSharedPreferences("sp_Mobile_XMXT", MODE_PRIVATE);
        // The saved session is read from the sp_Mobile_XMXT preferences. Keys that are missing
        // become empty strings.
        Constants.USER_ID = sp.getString("user_id","");
        Constants.USER_NAME = sp.getString("user_name","");
        Constants.USER_ROLE = sp.getString("user_role","");
        if (!TextUtils.isEmpty(Constants.USER_ID)){

            //替换成当前账号user_id对应的项目
            Constants.PROJECT_ID =sp.getString(Constants.USER_ID,"");
            // Services are matched by their full class name, so this string must stay equal to
            // MessageCenterService's fully qualified name.
            if (!isServiceWork(MainActivity.this, "com.ixvivel.mobilewzys.service.MessageCenterService")){
                Intent intent3 = new Intent(this, MessageCenterService.class);
                startService(intent3);
            }
        }
        // The listener does nothing; it is stored only so onDestroy can unregister this same
        // instance.
        AppObserverUtils.registerObserver(WZYSApplication.CHANGE_PROJECT, mRefreshObserver = new ObserverListener() {
            @Override
            public void notifyChange(Bundle extras, Object object) {
            }
        });

        mFragmentManager = getSupportFragmentManager();
        tabGroup = (RadioGroup) findViewById(R.id.rg_tab_group);
        // The listener is set before check() below, so the first check runs onCheckedChanged and
        // adds the starting tab.
        tabGroup.setOnCheckedChangeListener(this);

        // selectFlag 0 opens the home tab and 1 opens the project tab. Any other value leaves no
        // tab checked and adds no fragment.
        if(Constants.selectFlag == 0){
            check(R.id.rb_home_page);
        }else if(Constants.selectFlag == 1){
            check(R.id.rb_my_project);
        }
    }

    @Override
    protected void onDestroy() {
        AppObserverUtils.unregisterObserver(WZYSApplication.CHANGE_PROJECT, mRefreshObserver);
        super.onDestroy();
    }

    private void changeState(int flag){


    }

    public void check(int id){
        tabGroup.check(id);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Each branch uses the same steps. Checking the visible tab again does nothing. Otherwise
        // the visible fragment is hidden, the target fragment is added under its tag the first
        // time or shown after that, and the change is committed. executePendingTransactions runs
        // the commit at once, so findFragmentByTag finds the new fragment on the next switch.
        if (checkedId == R.id.rb_home_page) {
            String name_home = RB_HOMENAME;
            if (!name_home.equals(currentTab)) {
                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                if (null != currentTab) {
                    Fragment fragment = mFragmentManager.findFragmentByTag(currentTab);
                    if (null != fragment) {
                        transaction.hide(fragment);
                    }
                }
                Fragment fragment = mFragmentManager.findFragmentByTag(name_home);
                if (null == fragment) {
                    transaction.add(R.id.fl_tab_count, new HomePageFragment(), name_home);
                } else {
                    transaction.show(fragment);
                }
                transaction.commit();
                mFragmentManager.executePendingTransactions();
                currentTab = name_home;
            }
        } else if (R.id.rb_my_project == checkedId) {
            String name = RB_MYPRONAME;
            if (!name.equals(currentTab)) {
                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                if (null != currentTab) {
                    Fragment fragment = mFragmentManager.findFragmentByTag(currentTab);
                    if (null != fragment) {
                        transaction.hide(fragment);
                    }
                }
                Fragment fragment = mFragmentManager.findFragmentByTag(name);
                if (null == fragment) {
                    // The project tab hosts GoodsYsFragment under the my_project_name tag.
                    transaction.add(R.id.fl_tab_count, new GoodsYsFragment(), name);
                } else {
                    transaction.show(fragment);
                }
                transaction.commit();
                mFragmentManager.executePendingTransactions();
                currentTab = name;
            }

        } else if (checkedId == R.id.rb_personal_center) {
            String name = RB_GRZXNAME;
            if (!name.equals(currentTab)) {
                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                if (null != currentTab) {
                    Fragment fragment = mFragmentManager.findFragmentByTag(currentTab);
                    if (null != fragment) {
                        transaction.hide(fragment);
                    }
                }
                Fragment fragment = mFragmentManager.findFragmentByTag(name);
                if (null == fragment) {
                    // The personal center tab hosts PersonalFragment under the
                    // personal_center_name tag.
                    transaction.add(R.id.fl_tab_count, new PersonalFragment(), name);
                } else {
                    transaction.show(fragment);
                }
                transaction.commit();
                mFragmentManager.executePendingTransactions();
                currentTab = name;
            }
        }
    }


    @Override
    public void onBackPressed() {
        // The first press always shows the toast because exitTime starts at 0. For example, a
        // press at time t shows the toast; a second press at t+800 ms exits, while one at t+1500
        // ms shows the toast again and restarts the window.
        if ((System.currentTimeMillis() - exitTime) > 1000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            WZYSApplication.getInstance().exit();
        }
    }
    // 判断服务是否开启
    public boolean isServiceWork(Context mContext, String serviceName) {
        // Returns true when a running service's class name equals serviceName exactly, and false
        // for an empty list or no match.
        boolean isWork = false;
        ActivityManager myAM = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service the system will report.
        List<ActivityManager.RunningServiceInfo> myList = myAM.getRunningServices(Integer.MAX_VALUE);
        if (myList.size() <= 0) {
            return false;
        }
        for (int i = 0; i < myList.size(); i++) {
            String mName = myList.get(i).service.getClassName().toString();
            if (mName.equals(serviceName)) {
                isWork = true;
                break;
            }
        }
        return isWork;
    }
}
