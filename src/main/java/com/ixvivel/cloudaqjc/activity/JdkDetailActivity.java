/*
 * Shows a briefing-library entry in three swipeable tabs: text, video and related standards. It
 * takes only an id and a name from the intent. The name becomes the title, and the id goes to
 * JdDetailAdapter, which builds the pages. The tab strip is bound to the pager and then styled the
 * same way as on the content screen.
 */
package com.ixvivel.cloudaqjc.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.adapter.JdDetailAdapter;
import com.ixvivel.cloudaqjc.view.PagerSlidingTabStrip;
import com.ixvivel.commonlib.activity.BaseFragmentActivity;

public class JdkDetailActivity extends BaseFragmentActivity {
	
	private DisplayMetrics mDm;
	private FragmentPagerAdapter mPagerAdapter;
	private String mJdId;
	private String mJdName;
	private PagerSlidingTabStrip mSlideTabs;
	
	/**
	 * Titles and ids are paired by index. Each array has three entries, matching VIEW_PAGE_SIZE.
	 */
	private static String[] mTitleArr = {"文字交底","视频交底","相关规范"};
	private static String[] mIdArr = {"1","2","3"};
	/**
	 * An offscreen limit of 3 with three pages keeps every created page alive while switching
	 * tabs.
	 */
	private static int VIEW_PAGE_SIZE = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jd_detail);
		mJdId = getIntent().getStringExtra("id");
		mJdName = getIntent().getStringExtra("name");
		initView();
	}
	
	private void initView() {
		setTitle(mJdName);
		mPagerAdapter = new JdDetailAdapter(getSupportFragmentManager(), mTitleArr,mIdArr,mJdId);
		final ViewPager pager = (ViewPager) findViewById(R.id.pager);
		if (pager.getAdapter() == null) {
			pager.setOffscreenPageLimit(VIEW_PAGE_SIZE);
			pager.setAdapter(mPagerAdapter);
		}
		mSlideTabs = (PagerSlidingTabStrip)findViewById(R.id.indicator);
		mSlideTabs.setViewPager(pager);
		
		setTabsValue();
	}
	
	/**
	 * dp and sp values become pixels through the display metrics and are truncated to int. For
	 * example, at density 1.5 the 2 dp underline gives 3 px and the 1 dp indicator gives 1 px.
	 */
	private void setTabsValue() {
		mDm = getResources().getDisplayMetrics();
		mSlideTabs.setShouldExpand(true);
		mSlideTabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 2, mDm));
		mSlideTabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, mDm));
		mSlideTabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 12, mDm));
		mSlideTabs.setIndicatorColor(getResources().getColor(
				R.color.common_blue));
		mSlideTabs.setSelectedTextColor(getResources().getColor(
				R.color.common_blue));
		mSlideTabs.setTabBackground(0);
	}
}
