/*
 * Shows a three-tab screen (normal, score and special checks) over a ViewPager. Tapping a tab
 * label moves the pager to the page index stored in that label's tag, and each page change
 * highlights the label and shows its underline view. The pager's fragments come from
 * initViewPager, which builds a new list on every call; as written it returns an empty list, so
 * the adapter reports zero pages. The back button just finishes the activity.
 */
package com.ixvivel.cloudaqjc.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 安全检查
 */
public class AqjcMainActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aqjc_main_aqjc);
        initView();
        initEvent();
    }

    private ImageButton ibtn_finish;
    private TextView tv_normal_check;
    private TextView tv_score_check;
    private TextView tv_special_check;
    private ViewPager viewPager;
    private View moveView1;
    private View moveView2;
    private View moveView3;

    private void initView() {
        ibtn_finish = (ImageButton) findViewById(R.id.ibtn_finish);
        tv_normal_check = (TextView) findViewById(R.id.tv_normal_check);
        tv_score_check = (TextView) findViewById(R.id.tv_score_check);
        tv_special_check = (TextView) findViewById(R.id.tv_special_check);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        moveView1 = findViewById(R.id.move_view1);
        moveView2 = findViewById(R.id.move_view2);
        moveView3 = findViewById(R.id.move_view3);

        // Tags hold the page index that exchangeTextviewListener passes to the pager, so they must
        // match the order of pages in the adapter.
        tv_normal_check.setTag(0);
        tv_score_check.setTag(1);
        tv_special_check.setTag(2);
        tv_normal_check.setOnClickListener(exchangeTextviewListener);
        tv_score_check.setOnClickListener(exchangeTextviewListener);
        tv_special_check.setOnClickListener(exchangeTextviewListener);
    }

    private void initEvent() {
        viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager()));

        // Tab styling changes only here, on page selection, so a tab tap updates the highlight
        // through the pager rather than directly.
        viewPager.setOnPageChangeListener(pageChangeListener);

        ibtn_finish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // 初始化viewpager数据
    private List<Fragment> initViewPager() {
        List<Fragment> fragmentlist = new ArrayList<Fragment>();
        return fragmentlist;
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Exactly one underline view is visible, and one label uses the highlight color
            // 0xff196ac0 while the others use 0xff3d3b37; any position other than 0 or 1 falls to
            // the third tab.
            if (position == 0) {
                moveView1.setVisibility(View.VISIBLE);
                moveView2.setVisibility(View.INVISIBLE);
                moveView3.setVisibility(View.INVISIBLE);
                tv_normal_check.setTextColor(0xff196ac0);
                tv_score_check.setTextColor(0xff3d3b37);
                tv_special_check.setTextColor(0xff3d3b37);
            } else if (position == 1) {
                moveView1.setVisibility(View.INVISIBLE);
                moveView2.setVisibility(View.VISIBLE);
                moveView3.setVisibility(View.INVISIBLE);
                tv_normal_check.setTextColor(0xff3d3b37);
                tv_score_check.setTextColor(0xff196ac0);
                tv_special_check.setTextColor(0xff3d3b37);
            } else {
                moveView1.setVisibility(View.INVISIBLE);
                moveView2.setVisibility(View.INVISIBLE);
                moveView3.setVisibility(View.VISIBLE);
                tv_normal_check.setTextColor(0xff3d3b37);
                tv_score_check.setTextColor(0xff3d3b37);
                tv_special_check.setTextColor(0xff196ac0);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    // 适配器
    class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Calls initViewPager again for each item, so every request builds a fresh list and
            // takes the fragment from it by position.
            fragment = initViewPager().get(position);
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count is the size of a freshly built list, so it follows whatever
            // initViewPager returns.
            return initViewPager().size();
        }

    }

    private View.OnClickListener exchangeTextviewListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 标签中保存的是对应页的下标
            viewPager.setCurrentItem((Integer) v.getTag());
        }

    };
}
