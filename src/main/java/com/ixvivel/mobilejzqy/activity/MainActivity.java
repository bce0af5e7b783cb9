/*
 * Runs a four-tab screen in which a RadioGroup decides which of four fragments is visible in the
 * container R.id.fl_tab_count. onCreate also copies the saved login details into the shared
 * Constants fields. Each tab fragment is created on its first selection, tagged with its name
 * constant, and afterwards only hidden and shown, so its state survives tab switches. currentTab
 * holds the tag of the visible fragment and links one selection to the next. A second back press
 * within one second exits the application.
 */
package com.ixvivel.mobilejzqy.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.mobilejzqy.JzqyApplication;
import com.ixvivel.mobilejzqy.fragment.ApplicationmarketFragment;
import com.ixvivel.mobilejzqy.fragment.HomePageFragment;
import com.ixvivel.mobilejzqy.fragment.MyProjectFragment;
import com.ixvivel.mobilejzqy.fragment.PersonalCenterFragment;
import com.ixvivel.molilejzqy.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {

    // Tab 标签名称
    private final static String RB_HOMENAME = "home_page_name";
    private final static String RB_BZCYNAME = "standard_read_name";
    private final static String RB_MYPRONAME = "my_project_name";
    private final static String RB_GRZXNAME = "personal_center_name";

    private RadioGroup tabGroup;
    /**
     * Null until the first tab is selected, so the first switch has nothing to hide.
     */
    private String currentTab;// 当前 Fragment 标签
    private FragmentManager mFragmentManager;
    /**
     * Time in milliseconds of the last back press that showed the exit hint. Starting at 0 means
     * the first press always shows the hint.
     */
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_jzqy);
        // Registers with the application object, which onBackPressed later asks to exit.
        JzqyApplication.getInstance().addActivity(this);

        Constants.mVerEnum = VerEnum.MobileJZQY;

        // Missing keys give empty strings. These fields are filled before check() below creates
        // the first tab fragment.
        Constants.USER_NAME =getSharedPreferences("sp_Mobile_XMXT", 0).getString("user_name", "");
        Constants.USER_ID = getSharedPreferences("sp_Mobile_XMXT", 0).getString("user_id", "");
        Constants.USER_ROLE = getSharedPreferences("sp_Mobile_XMXT", 0).getString("user_role", "");

        // A missing user_type reads as 0 and counts as non-personal; only 1 and 3 mark a personal
        // login.
        int userType = getSharedPreferences("sp_Mobile_XMXT", 0).getInt("user_type", 0);
        Constants.IS_PERSONAL = userType == 1 || userType == 3;//是否是个人登录
        // Unlike the fields above, unit and duty are read through PreferenceUtil rather than from
        // the "sp_Mobile_XMXT" file.
        Constants.USER_NUIT = PreferenceUtil.getString("user_unit", "");//个人登录时个人单位
        Constants.USER_DUTY = PreferenceUtil.getString("user_duty", "");//个人登录时个人在单位的职务


        mFragmentManager = getSupportFragmentManager();
        tabGroup = (RadioGroup) findViewById(R.id.rg_tab_group);
        // The listener is attached before check() so that selecting the home tab reaches
        // onCheckedChanged and adds HomePageFragment.
        tabGroup.setOnCheckedChangeListener(this);
        check(R.id.rb_home_page);
    }

    public void check(int rid) {
        tabGroup.check(rid);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_home_page) {
            if (!RB_HOMENAME.equals(currentTab)) {
                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                if (currentTab != null) {
                    Fragment hfragment = mFragmentManager
                            .findFragmentByTag(currentTab);
                    if (hfragment != null) {
                        transaction.hide(hfragment);
                    }
                }

                Fragment fragment = mFragmentManager
                        .findFragmentByTag(RB_HOMENAME);
                if (fragment == null) {
                    fragment = new HomePageFragment();
                    transaction.add(R.id.fl_tab_count, fragment, RB_HOMENAME);
                } else {
                    transaction.show(fragment);
                }
                transaction.commit();
                // Runs the commit at once, so the next findFragmentByTag already sees the fragment
                // just added.
                mFragmentManager.executePendingTransactions();

                currentTab = RB_HOMENAME;
            }
        } else if (checkedId == R.id.rb_my_project) {
            if (!RB_MYPRONAME.equals(currentTab)) {
                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                if (currentTab != null) {
                    Fragment hfragment = mFragmentManager
                            .findFragmentByTag(currentTab);
                    if (hfragment != null) {
                        transaction.hide(hfragment);
                    }
                }

                Fragment fragment = mFragmentManager
                        .findFragmentByTag(RB_MYPRONAME);
                if (fragment == null) {
                    fragment = new MyProjectFragment();
                    transaction.add(R.id.fl_tab_count, fragment, RB_MYPRONAME);
                } else {
                    transaction.show(fragment);
                }
                transaction.commit();
                mFragmentManager.executePendingTransactions();

                currentTab = RB_MYPRONAME;
            }
        } else if (checkedId == R.id.rb_app_market) {
            if (!RB_BZCYNAME.equals(currentTab)) {
                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                if (currentTab != null) {
                    Fragment hfragment = mFragmentManager
                            .findFragmentByTag(currentTab);
                    if (hfragment != null) {
                        transaction.hide(hfragment);
                    }
                }

                Fragment fragment = mFragmentManager
                        .findFragmentByTag(RB_BZCYNAME);
                if (fragment == null) {
                    fragment = new ApplicationmarketFragment();
                    transaction.add(R.id.fl_tab_count, fragment, RB_BZCYNAME);
                } else {
                    transaction.show(fragment);
                }
                transaction.commit();
                mFragmentManager.executePendingTransactions();

                currentTab = RB_BZCYNAME;
            }
        } else if (checkedId == R.id.rb_personal_center) {
            if (!RB_GRZXNAME.equals(currentTab)) {
                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                if (currentTab != null) {
                    Fragment hfragment = mFragmentManager
                            .findFragmentByTag(currentTab);
                    if (hfragment != null) {
                        transaction.hide(hfragment);
                    }
                }

                Fragment fragment = mFragmentManager
                        .findFragmentByTag(RB_GRZXNAME);
                if (fragment == null) {
                    fragment = new PersonalCenterFragment();
                    transaction.add(R.id.fl_tab_count, fragment, RB_GRZXNAME);
                } else {
                    transaction.show(fragment);
                }
                transaction.commit();
                mFragmentManager.executePendingTransactions();

                currentTab = RB_GRZXNAME;
            }
        }
    }

    private void changeState(int id) {
    }


    @Override
    public void onBackPressed() {
        // Example: presses at 5000 ms and 5600 ms are 600 ms apart, under the 1000 ms limit, so
        // the second press exits. A press at 6700 ms would instead show the hint again and restart
        // the window.
        if ((System.currentTimeMillis() - exitTime) > 1000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            JzqyApplication.getInstance().exit();
        }
    }

}
