/*
 * Hosts a two-tab pager for daily-check data. The tab titles and ids go to AqjcDataListAdapter,
 * which supplies the pages. onCreate sets the layout and status-bar mode, then initView binds the
 * adapter to the ViewPager, attaches the PagerSlidingTabStrip to that pager and styles the strip.
 * The back icon closes the screen.
 */
package com.ixvivel.cloudaqjc.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.adapter.AqjcDataListAdapter;
import com.ixvivel.cloudaqjc.view.PagerSlidingTabStrip;

public class AqjcDataListActivity extends FragmentActivity implements View.OnClickListener {

    private PagerSlidingTabStrip mSlideTabs;
    private DisplayMetrics mDm;
    private FragmentPagerAdapter mPagerAdapter;
    private TextView mTitleTv;

    /**
     * Titles and ids are paired by index when handed to the adapter, so the two arrays must stay
     * the same length.
     */
    private static String[] mTitleArr = { "未上传" ,"待处理" };
    private static String[] mIdArr = { "1" ,"2"};
    private static int VIEW_PAGE_SIZE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aqjc_data_list);
        // 当系统版本为4.4或者4.4以上时可以使用沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            // Before KitKat there is no translucent status bar, so the window goes full screen
            // instead.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.iv_common_back).setOnClickListener(this);
        initView();
    }


    private void initView() {
        mTitleTv.setText("日常检查");

        mPagerAdapter = new AqjcDataListAdapter(getSupportFragmentManager(), mTitleArr,mIdArr);
        ViewPager pager = (ViewPager)findViewById(R.id.pager);
        // The adapter is attached only if the pager has none yet.
        if (pager.getAdapter() == null) {
            // A limit of 2 keeps up to two pages on each side of the current one alive, so with
            // two tabs neither page is destroyed when the user switches tabs.
            pager.setOffscreenPageLimit(VIEW_PAGE_SIZE);
            pager.setAdapter(mPagerAdapter);
        }

        // This replaces the activity listener set on the same view in onCreate, so back taps call
        // finish here rather than going through onClick.
        findViewById(R.id.iv_common_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mSlideTabs = (PagerSlidingTabStrip) findViewById(R.id.indicator);
        mSlideTabs.setViewPager(pager);

        setTabsValue();
    }

    private void setTabsValue() {
        // applyDimension turns dp and sp into pixels using these metrics, and the cast truncates.
        // At density 2.0 the 2dp underline becomes 4px and the 1dp indicator 2px.
        mDm = getResources().getDisplayMetrics();
        mSlideTabs.setShouldExpand(true);// 设置tab自动填满
        // 设置Tab底边的高度
        mSlideTabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, mDm));
        // 设置Tab Indicator的高度
        mSlideTabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, mDm));
        // 设置Tab标题文字的大小
        mSlideTabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, mDm));
        // 设置Tab Indicator的颜色
        mSlideTabs.setIndicatorColor(getResources().getColor(R.color.common_blue));
        // 设置选中Tab文字的颜色
        mSlideTabs.setSelectedTextColor(getResources().getColor(R.color.common_blue));

        mSlideTabs.setTabBackground(0);
    }

    @Override
    public void onClick(View v) {
        // Reached only while the listener set in onCreate is still in place, because initView
        // later replaces it.
        if(v.getId() == R.id.iv_common_back){
            finish();
        }
    }
}
