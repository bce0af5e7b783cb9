/*
 * Hosts four tabs selected through a RadioGroup and keeps one fragment per tab in the tabcontent
 * container, each looked up by a string tag. onCheckedChanged hides the fragment tagged with
 * currentTab, then adds or shows the fragment for the newly checked tab and records its tag in
 * currentTab. Home and drawing tabs are rebuilt from a new fragment on every visit, while the app
 * market and personal tabs are shown again with their existing instance. onCreate checks the home
 * tab, which runs the same listener path to add the first fragment, and back must be pressed twice
 * within one second to leave the app.
 */
package com.ixvivel.mobiletzgl.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ixvivel.mobiletzgl.R;
import com.ixvivel.mobiletzgl.TzglApplication;
import com.ixvivel.mobiletzgl.fragment.ApplicationmarketFragment;
import com.ixvivel.mobiletzgl.fragment.DrawingFragment;
import com.ixvivel.mobiletzgl.fragment.HomePageFragment;
import com.ixvivel.mobiletzgl.fragment.PersonalFragment;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

/**
 * 主页面
 */
public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {

    private static final String RB_HOMENAME = "home_page_name"; // 首页标签
    /**
     * Tag of the app market tab; like the other three, it is both the value stored in currentTab
     * and the tag its fragment is added under, so findFragmentByTag(currentTab) finds the visible
     * fragment.
     */
    private static final String RB_APPMARKET = "rb_app_market";
    private static final String RB_GRZXNAME = "personal_center_name"; // 个人中心标签
    private static final String RB_MYPRONAME = "my_drawing_name"; // 我的图纸标签

    private RadioGroup tabGroup;
    /**
     * Stays null until the first tab is shown; onCheckedChanged compares against it to ignore
     * re-checking the visible tab.
     */
    private String currentTab;
    private FragmentManager mFragmentManager;
    /**
     * Time of the last back press that showed the exit hint; starting at 0 means the first press
     * always shows it.
     */
    private long exitTime = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tzgl);

        // The application object keeps this activity so its exit() call in onBackPressed can end
        // it.
        TzglApplication.getInstance().addActivity(this);
        Constants.mVerEnum = VerEnum.MobileTZGL;
        mFragmentManager = getSupportFragmentManager();
        tabGroup = (RadioGroup) findViewById(R.id.rg_tab_group);
        // The listener must be attached before check() below, because RadioGroup.check calls it
        // when the checked id changes and that call adds the home fragment.
        tabGroup.setOnCheckedChangeListener(this);
        // 默认为首页
        check(R.id.rb_home_page);
        // Set explicitly so later tab switches hide the home fragment even if check() did not fire
        // the listener.
        currentTab = RB_HOMENAME;
    }

    public void check(int checkId) {
        tabGroup.check(checkId);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each branch runs only when its tab is not already current; unknown ids fall through and
        // change nothing.
        if (checkedId == R.id.rb_home_page) {
            if (!RB_HOMENAME.equals(currentTab)) {
                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                // On the first switch currentTab is null, so nothing is hidden and only the new
                // fragment is added.
                if (currentTab != null) {
                    Fragment prefragment = mFragmentManager.findFragmentByTag(currentTab);
                    if (prefragment != null) {
                        transaction.hide(prefragment);
                    }
                }
                Fragment fragment = mFragmentManager.findFragmentByTag(RB_HOMENAME);
                if (fragment == null) {
                    transaction.add(R.id.tabcontent, new HomePageFragment(), RB_HOMENAME);
                } else {
                    // Removing the old home fragment and adding a new HomePageFragment under the
                    // same tag makes each visit start from a fresh fragment instead of showing the
                    // hidden one.
                    transaction.remove(fragment);
                    transaction.add(R.id.tabcontent, new HomePageFragment(), RB_HOMENAME);
                }
                transaction.commit();
                // Runs the commit at once, so the next switch's findFragmentByTag already sees the
                // fragment added here.
                mFragmentManager.executePendingTransactions();
                currentTab = RB_HOMENAME;
            }
        } else if (checkedId == R.id.rb_my_project) {
            if (!RB_MYPRONAME.equals(currentTab)) {
                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                if (currentTab != null) {
                    Fragment prefragment = mFragmentManager.findFragmentByTag(currentTab);

                    if (prefragment != null) {
                        transaction.hide(prefragment);
                    }
                }
                Fragment fragment = mFragmentManager.findFragmentByTag(RB_MYPRONAME);
                if (fragment == null) {
                    transaction.add(R.id.tabcontent, new DrawingFragment(), RB_MYPRONAME);
                } else {
                    transaction.remove(fragment);
                    transaction.add(R.id.tabcontent, new DrawingFragment(), RB_MYPRONAME);
                }
                transaction.commit();
                mFragmentManager.executePendingTransactions();
                currentTab = RB_MYPRONAME;
            }

        } else if (checkedId == R.id.rb_app_market) {
            if (!RB_APPMARKET.equals(currentTab)) {
                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                if (currentTab != null) {
                    Fragment prefragment = mFragmentManager.findFragmentByTag(currentTab);
                    if (prefragment != null) {
                        transaction.hide(prefragment);
                    }
                }
                Fragment fragment = mFragmentManager.findFragmentByTag(RB_APPMARKET);
                if (fragment == null) {
                    transaction.add(R.id.tabcontent, new ApplicationmarketFragment(), RB_APPMARKET);
                } else {
                    // Unlike home and drawings, the existing app market fragment is only shown
                    // again, keeping the state it had when hidden.
                    transaction.show(fragment);
                }
                transaction.commit();
                mFragmentManager.executePendingTransactions();
                currentTab = RB_APPMARKET;
            }
        } else if (checkedId == R.id.rb_personal_center) {
            if (!RB_GRZXNAME.equals(currentTab)) {
                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                if (currentTab != null) {
                    Fragment prefragment = mFragmentManager.findFragmentByTag(currentTab);
                    if (prefragment != null) {
                        transaction.hide(prefragment);
                    }
                }
                Fragment fragment = mFragmentManager.findFragmentByTag(RB_GRZXNAME);
                if (fragment == null) {
                    transaction.add(R.id.tabcontent, new PersonalFragment(), RB_GRZXNAME);
                } else {
                    transaction.show(fragment);
                }
                transaction.commit();
                mFragmentManager.executePendingTransactions();
                currentTab = RB_GRZXNAME;
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Example: a press at 5000 ms shows the hint and sets exitTime to 5000; a press at 5600 ms
        // differs by 600, not over 1000, so the app exits; a press at 6200 ms instead differs by
        // 1200 and shows the hint again.
        if (System.currentTimeMillis() - exitTime > 1000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else
            TzglApplication.getInstance().exit();
    }

}
