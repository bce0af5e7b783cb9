/*
 * Hosts four tab fragments inside one container and switches among them from a RadioGroup. Each
 * fragment is created only the first time its tab is chosen, added under a fixed tag, and on later
 * switches hidden or shown rather than replaced, so it keeps its state. currentTab holds the tag
 * of the visible fragment and is what the next switch hides. onCreate registers the activity with
 * PZApplication, sets the global Constants.mVerEnum, attaches the listener and then selects the
 * home tab, which builds the first fragment through onCheckedChanged. Pressing Back twice within
 * one second exits the whole app through PZApplication.
 */
package com.ixvivel.mobilejlpz;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ixvivel.PZApplication;
import com.ixvivel.mobilejlpz.fragment.ApplicationFragment;
import com.ixvivel.mobilejlpz.fragment.HomePageFragment;
import com.ixvivel.mobilejlpz.fragment.MyProjectFragment;
import com.ixvivel.mobilejlpz.fragment.PersonalFragment;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

public class MainActivity_jlpz extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * These strings are used both as FragmentManager tags and as the values stored in currentTab,
     * so each must stay unique.
     */
    private static final String RB_MYPRONAME = "my_project_name";
    private static final String RB_HOMENAME = "home_page_name";
    /**
     * Pairs with rb_app_market and ApplicationFragment.
     */
    private static final String RB_BZCYNAME = "standard_read_name";
    private static final String RB_GRZXNAME = "personal_center_name";

    private FragmentManager mFragmentManager;
    private RadioGroup tabGroup;
    /**
     * Stays null until the first tab is shown, which is why the hide step checks for null.
     */
    private String currentTab;
    /**
     * Starting at 0 means the first Back press is always more than a second later, so it only
     * shows the toast.
     */
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_jlpz);
        PZApplication.getInstance().addActivity(this);
        Constants.mVerEnum = VerEnum.MobileJLPZ;
        mFragmentManager = getSupportFragmentManager();
        tabGroup = (RadioGroup) findViewById(R.id.tab_group);
        // The listener is set before check is called below so that the first selection creates the
        // home fragment.
        tabGroup.setOnCheckedChangeListener(this);
        check(R.id.rb_home_page);

    }

    public void check(int rbId) {
        tabGroup.check(rbId);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // 选中的tab改变时会触发
        if (checkedId == R.id.rb_home_page) {
            // Tapping the tab that is already showing does nothing.
            if (!RB_HOMENAME.equals(currentTab)) {
                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                // 隐藏当前的tab
                if (currentTab != null) {
                    Fragment currentFragment = mFragmentManager.findFragmentByTag(currentTab);
                    if (null != currentFragment) {
                        transaction.hide(currentFragment);
                    }
                }
                // 显示需要切换的tab
                Fragment toFragment = mFragmentManager.findFragmentByTag(RB_HOMENAME);
                if (null == toFragment) {
                    // Added only on first use; after that findFragmentByTag returns it and it is
                    // shown again with its state kept.
                    transaction.add(R.id.tabcontent, new HomePageFragment(), RB_HOMENAME);
                } else {
                    transaction.show(toFragment);
                }
                transaction.commit();
                // 立即执行已提交的事务
                mFragmentManager.executePendingTransactions();
                // 记录当前的tab
                currentTab = RB_HOMENAME;
            }
        } else if (checkedId == R.id.rb_my_project) {
            if (!RB_MYPRONAME.equals(currentTab)) {
                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                // 隐藏当前的tab
                if (currentTab != null) {
                    Fragment currentFragment = mFragmentManager.findFragmentByTag(currentTab);
                    if (null != currentFragment) {
                        transaction.hide(currentFragment);
                    }
                }
                // 显示需要切换的tab
                Fragment toFragment = mFragmentManager.findFragmentByTag(RB_MYPRONAME);
                if (null == toFragment) {
                    transaction.add(R.id.tabcontent, new MyProjectFragment(), RB_MYPRONAME);
                } else {
                    transaction.show(toFragment);
                }
                transaction.commit();
                // commit is asynchronous; running pending transactions now makes the new fragment
                // findable by its tag at once, so a fast next switch can find and hide it.
                mFragmentManager.executePendingTransactions();
                // 记录当前的tab
                currentTab = RB_MYPRONAME;
            }
        } else if (checkedId == R.id.rb_app_market) {
            // Same hide, add-or-show, record sequence as the home tab, for ApplicationFragment.
            if (!RB_BZCYNAME.equals(currentTab)) {
                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                // 隐藏当前的tab
                if (currentTab != null) {
                    Fragment currentFragment = mFragmentManager.findFragmentByTag(currentTab);
                    if (null != currentFragment) {
                        transaction.hide(currentFragment);
                    }
                }
                // 显示需要切换的tab
                Fragment toFragment = mFragmentManager.findFragmentByTag(RB_BZCYNAME);
                if (null == toFragment) {
                    transaction.add(R.id.tabcontent, new ApplicationFragment(), RB_BZCYNAME);
                } else {
                    transaction.show(toFragment);
                }
                transaction.commit();
                mFragmentManager.executePendingTransactions();
                // 记录当前的tab
                currentTab = RB_BZCYNAME;
            }
        } else if (checkedId == R.id.rb_personal_center) {
            // Same sequence again, for PersonalFragment.
            if (!RB_GRZXNAME.equals(currentTab)) {
                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                // 隐藏当前的tab
                if (currentTab != null) {
                    Fragment currentFragment = mFragmentManager.findFragmentByTag(currentTab);
                    if (null != currentFragment) {
                        transaction.hide(currentFragment);
                    }
                }
                // 显示需要切换的tab
                Fragment toFragment = mFragmentManager.findFragmentByTag(RB_GRZXNAME);
                if (null == toFragment) {
                    transaction.add(R.id.tabcontent, new PersonalFragment(), RB_GRZXNAME);
                } else {
                    transaction.show(toFragment);
                }
                transaction.commit();
                mFragmentManager.executePendingTransactions();
                // 记录当前的tab
                currentTab = RB_GRZXNAME;

            }
        }
    }

    @Override
    public void onBackPressed() {
        // Example: a press at 5000 ms with exitTime 0 gives 5000 > 1000, so the toast shows and
        // exitTime becomes 5000; a press at 5600 gives 600, which exits; a press at 6200 instead
        // would show the toast again.
        if (System.currentTimeMillis() - exitTime > 1000) {
            Toast.makeText(MainActivity_jlpz.this, "再点一次退出", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            PZApplication.getInstance().exit();
        }

    }


}
