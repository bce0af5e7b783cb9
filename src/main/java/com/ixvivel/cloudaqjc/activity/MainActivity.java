/*
 * Hosts the app's four main tabs, with a RadioGroup choosing which fragment fills the tabcontent
 * container. Each fragment is created on its first selection under a fixed tag and is afterwards
 * only hidden and shown, so it survives tab switches. currentTab holds the tag on display and
 * keeps a reselected tab from being switched again. Back presses pass through a two-press exit
 * check timed against exitTime.
 */
package com.ixvivel.cloudaqjc.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ixvivel.AqjcApplication;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.fragment.ApplicationmarketFragment;
import com.ixvivel.cloudaqjc.fragment.CheckRecordFragment;
import com.ixvivel.cloudaqjc.fragment.HomePageFragment;
import com.ixvivel.cloudaqjc.fragment.PersonalFragment;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {

    private FragmentManager mFragmentManager;
    private RadioGroup tabGroup;

    /**
     * Tag of the fragment on display. It is null before the first selection, when there is nothing
     * to hide.
     */
    private String currentTab;

    /**
     * Fragment tags used to find each tab's fragment again in the FragmentManager.
     */
    private static final String RB_HOMENAME = "home_page_name";
    private static final String RB_MYPRONAME = "my_project_name";
    private static final String RB_BZCYNAME = "standard_read_name";
    private static final String RB_GRZXNAME = "personal_center_name";
    /**
     * Time of the last back press that showed the hint. It starts at 0, so the first press always
     * shows the hint.
     */
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_aqjc);
        AqjcApplication.getInstance().addActivity(this);
        Constants.mVerEnum = VerEnum.MobileAQJC;
        mFragmentManager = getSupportFragmentManager();
        tabGroup = (RadioGroup) findViewById(R.id.tab_group);
        // The listener must be in place before check, because the check call below is what creates
        // and shows the home fragment through onCheckedChanged.
        tabGroup.setOnCheckedChangeListener(this);
        check(R.id.rb_home_page);
        // Cached user unit and duty from preferences; each is empty when never saved.
        Constants.USER_NUIT = PreferenceUtil.getString("user_unit", "");
        Constants.USER_DUTY = PreferenceUtil.getString("user_duty", "");
    }


    /**
     * Selecting a button this way fires onCheckedChanged just as a tap does.
     */
    public void check(int rbId) {
        tabGroup.check(rbId);
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_home_page) {
            // Reselecting the tab already on display does nothing.
            if (!RB_HOMENAME.equals(currentTab)) {
                FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
                // Hides the current tab's fragment rather than removing it, so it keeps its state.
                if (currentTab != null) {
                    Fragment currentFragment = mFragmentManager.findFragmentByTag(currentTab);
                    if (currentFragment != null)
                        fragmentTransaction.hide(currentFragment);
                }
                Fragment fragment = mFragmentManager.findFragmentByTag(RB_HOMENAME);
                // Adds the fragment on its first visit; later visits only show the existing
                // instance.
                if (fragment == null) {
                    fragment = new HomePageFragment();
                    fragmentTransaction.add(R.id.tabcontent, fragment, RB_HOMENAME);
                } else
                    fragmentTransaction.show(fragment);
                fragmentTransaction.commit();
                // Runs the transaction at once so the fragment is attached and findable by tag
                // before the next tab switch.
                mFragmentManager.executePendingTransactions();
                currentTab = RB_HOMENAME;
            }
        } else if (checkedId == R.id.rb_my_project) {
            // Same hide, add-or-show and commit sequence as the home tab, here for
            // CheckRecordFragment.
            if (!RB_MYPRONAME.equals(currentTab)) {
                FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
                if (currentTab != null) {
                    Fragment currentFragment = mFragmentManager.findFragmentByTag(currentTab);
                    if (currentFragment != null)
                        fragmentTransaction.hide(currentFragment);
                }
                Fragment fragment = mFragmentManager.findFragmentByTag(RB_MYPRONAME);
                if (fragment == null) {
                    fragment = new CheckRecordFragment();
                    fragmentTransaction.add(R.id.tabcontent, fragment, RB_MYPRONAME);
                } else
                    fragmentTransaction.show(fragment);
                fragmentTransaction.commit();
                mFragmentManager.executePendingTransactions();
                currentTab = RB_MYPRONAME;
            }
        } else if (checkedId == R.id.rb_app_market) {
            // Same sequence; the fragment stored under RB_BZCYNAME is an
            // ApplicationmarketFragment.
            if (!RB_BZCYNAME.equals(currentTab)) {
                FragmentTransaction ft = mFragmentManager.beginTransaction();
                if (currentTab != null) {
                    Fragment currentFragment = mFragmentManager.findFragmentByTag(currentTab);
                    if (currentFragment != null)
                        ft.hide(currentFragment);
                }
                Fragment fragment = mFragmentManager.findFragmentByTag(RB_BZCYNAME);
                if (fragment == null) {
                    fragment = new ApplicationmarketFragment();
                    ft.add(R.id.tabcontent, fragment, RB_BZCYNAME);
                } else
                    ft.show(fragment);
                ft.commit();
                mFragmentManager.executePendingTransactions();
                currentTab = RB_BZCYNAME;
            }
        } else if (checkedId == R.id.rb_personal_center) {
            // Same sequence, here for PersonalFragment.
            if (!RB_GRZXNAME.equals(currentTab)) {
                FragmentTransaction ft = mFragmentManager.beginTransaction();
                if (currentTab != null) {
                    Fragment currentFragment = mFragmentManager.findFragmentByTag(currentTab);
                    if (currentFragment != null)
                        ft.hide(currentFragment);
                }
                Fragment fragment = mFragmentManager.findFragmentByTag(RB_GRZXNAME);
                if (fragment == null) {
                    fragment = new PersonalFragment();
                    ft.add(R.id.tabcontent, fragment, RB_GRZXNAME);
                } else
                    ft.show(fragment);
                ft.commit();
                mFragmentManager.executePendingTransactions();
                currentTab = RB_GRZXNAME;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A second press within 1000 ms exits through the application object. For example, presses
        // 600 ms apart exit, while presses 1500 ms apart show the hint again and restart the
        // window.
        if ((System.currentTimeMillis() - exitTime) > 1000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            AqjcApplication.getInstance().exit();
        }
    }

}
