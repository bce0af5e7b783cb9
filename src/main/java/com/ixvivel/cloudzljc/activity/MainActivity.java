/*
 * Hosts the app's four main tabs. On creation it copies the saved user and project values from the
 * "sp_Mobile_XMXT" preferences and PreferenceUtil into static Constants fields for other screens
 * to read. A RadioGroup picks the tab. onCheckedChanged hides the fragment whose tag is in
 * currentTab and then shows the target fragment, adding it on its first visit. The fragments are
 * never removed, so each one keeps its state across tab switches. Back exits only when pressed
 * twice within three seconds.
 */
package com.ixvivel.cloudzljc.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ixvivel.cloudzljc.fragment.ApplicationmarketFragment;
import com.ixvivel.cloudzljc.fragment.HomePageFragment;
import com.ixvivel.cloudzljc.fragment.MyProjectFragment;
import com.ixvivel.cloudzljc.fragment.PersonalFragment;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;

public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup tabGroup;
    /**
     * TAB HOST名称
     */
    private static final String RB_HOMENAME = "home_page_name";
    /**
     * Fragment tags; currentTab holds one of them and each is used to find a fragment that is
     * already added.
     */
    private static final String RB_BZCYNAME = "standard_read_name";
    private static final String RB_MYPRONAME = "my_project_name";
    private static final String RB_GRZXNAME = "personal_center_name";

    /**
     * Null until the first tab is shown; compared against a tag so that reselecting the visible
     * tab does nothing.
     */
    private String currentTab;
    private FragmentManager mFragmentManager;
    private Context context;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_main_tab);
        context = this;

        // 首页初始化读取信息
        SharedPreferences spRead;
        spRead = getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE);
        // User name and id default to null when never saved, while the project and monomer fields
        // default to an empty string.
        Constants.USER_NAME = spRead.getString("user_name", null);
        Constants.USER_ID = spRead.getString("user_id", null);
        Constants.IS_PERSONAL = spRead.getBoolean("u_isperson", true);
        // These two values come through PreferenceUtil, not through spRead.
        Constants.USER_NUIT = PreferenceUtil.getString("user_unit", "");
        Constants.USER_DUTY = PreferenceUtil.getString("user_duty", "");
        Constants.PROJECT_ID = spRead.getString("project_id", "");
        // The rule id is trimmed, so surrounding spaces in the saved value are dropped.
        Constants.PROJECT_RULEID = spRead.getString("project_rule_id", "").toString().trim();
        Constants.PROJECT_NAME = spRead.getString("project_name", "");
        // Keys use the spelling "monmer" as stored; changing it here would stop reading existing
        // saved values.
        Constants.MONOMER_ID = spRead.getString("monmer_id", "");
        Constants.MONOMER_NAME = spRead.getString("monmer_name", "");

        mFragmentManager = getSupportFragmentManager();
        tabGroup = (RadioGroup) this.findViewById(R.id.tab_group);
        // The listener is attached before check, so checking the home button runs onCheckedChanged
        // and adds HomePageFragment.
        tabGroup.setOnCheckedChangeListener(this);
        tabGroup.check(R.id.rb_home_page);
        // A second request for the home tab changes nothing, because onCheckedChanged skips any
        // tab equal to currentTab.
        check(R.id.rb_home_page);
        // KitKat and newer get a translucent status bar; older versions go fullscreen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// android4.4版本
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Selects a tab in code; the fragment switch still happens through onCheckedChanged.
     */
    public void check(int id) {
        tabGroup.check(id);
    }

    /**
     * All four branches follow the same steps, differing only in tag and fragment class: hide the
     * current fragment, show or add the target, commit, then record the tag.
     */
    @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_home_page) {// 首页
            if (!RB_HOMENAME.equals(currentTab)) {
                FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
                // On the first switch there is no current tab, so nothing is hidden.
                if (currentTab != null) {
                    Fragment fragment = mFragmentManager.findFragmentByTag(currentTab);
                    if (fragment != null) {
                        fragmentTransaction.hide(fragment);
                    }
                }
                Fragment fragment = mFragmentManager.findFragmentByTag(RB_HOMENAME);
                // The fragment is created only the first time; after that the same instance is
                // shown again.
                if (null == fragment) {
                    fragmentTransaction.add(R.id.tabcontent, new HomePageFragment(), RB_HOMENAME);
                } else {
                    fragmentTransaction.show(fragment);
                }
                fragmentTransaction.commit();
                // Runs the commit at once, so the next findFragmentByTag already sees the added
                // fragment.
                mFragmentManager.executePendingTransactions();
                currentTab = RB_HOMENAME;
            }
        } else if (checkedId == R.id.rb_my_project) {// 我的项目
            if (!RB_MYPRONAME.equals(currentTab)) {
                FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
                if (null != currentTab) {
                    Fragment fragment = mFragmentManager.findFragmentByTag(currentTab);
                    if (null != fragment) {
                        fragmentTransaction.hide(fragment);
                    }
                }
                Fragment fragment = mFragmentManager.findFragmentByTag(RB_MYPRONAME);
                if (null == fragment) {
                    fragmentTransaction.add(R.id.tabcontent, new MyProjectFragment(), RB_MYPRONAME);
                } else {
                    fragmentTransaction.show(fragment);
                }
                fragmentTransaction.commit();
                mFragmentManager.executePendingTransactions();
                currentTab = RB_MYPRONAME;
            }
        } else if (checkedId == R.id.rb_app_market) {// 标准研读
            if (!RB_BZCYNAME.equals(currentTab)) {
                FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
                if (null != currentTab) {
                    Fragment fragment = mFragmentManager.findFragmentByTag(currentTab);
                    if (null != fragment) {
                        fragmentTransaction.hide(fragment);

                    }
                }
                Fragment fragment = mFragmentManager.findFragmentByTag(RB_BZCYNAME);
                if (null == fragment) {
                    fragmentTransaction.add(R.id.tabcontent, new ApplicationmarketFragment(), RB_BZCYNAME);
                } else {
                    fragmentTransaction.show(fragment);
                }
                fragmentTransaction.commit();
                mFragmentManager.executePendingTransactions();
                currentTab = RB_BZCYNAME;
            }
        } else if (checkedId == R.id.rb_personal_center) {// 个人中心
            if (!RB_GRZXNAME.equals(currentTab)) {
                FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
                if (null != currentTab) {
                    Fragment fragment = mFragmentManager.findFragmentByTag(currentTab);
                    if (null != fragment) {
                        fragmentTransaction.hide(fragment);

                    }
                }
                Fragment fragment = mFragmentManager.findFragmentByTag(RB_GRZXNAME);
                if (null == fragment) {
                    fragmentTransaction.add(R.id.tabcontent, new PersonalFragment(), RB_GRZXNAME);
                } else {
                    fragmentTransaction.show(fragment);
                }
                fragmentTransaction.commit();
                mFragmentManager.executePendingTransactions();
                currentTab = RB_GRZXNAME;
            }
        }
    }

    /**
     * Time of the last back press that showed the toast; starting at 0 means the first press
     * always shows the toast.
     */
    long time = 0;

    @Override public void onBackPressed() {
        // Example: a toast at t, then a press at t+2000 exits; a press at t+3500 shows the toast
        // again and resets time.
        if (System.currentTimeMillis() - time < 3000) {
            super.onBackPressed();
        } else {
            Toast.makeText(context, "再次点击退出应用", Toast.LENGTH_SHORT).show();
            time = System.currentTimeMillis();
        }
    }
}
