/*
 * Shows a briefing's content in four swipeable tabs: text, video, related standards and QR code.
 * It also opens SignatureFormActivity from the header view that carries the signature-form label.
 * Extras read in onCreate are kept in fields, passed to JdContentAdapter to build the tab pages,
 * and sent on unchanged to the signature form. initView builds the pager and binds the tab strip,
 * and setTabsValue styles the strip.
 */
package com.ixvivel.cloudaqjc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.adapter.JdContentAdapter;
import com.ixvivel.cloudaqjc.bean.AqjdDetailBean;
import com.ixvivel.cloudaqjc.view.PagerSlidingTabStrip;
import com.ixvivel.commonlib.activity.BaseFragmentActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 交底详情
 * 
 */
public class JdContentActivity extends BaseFragmentActivity {

	private View mSign;
	private PagerSlidingTabStrip mSlideTabs;
	private DisplayMetrics mDm;
	private FragmentPagerAdapter mPagerAdapter;

	private String safeName;
	private String safeNote;
	private String pertinence;
	private String twoBarCode;
	private String mItemId;
	private String libId;
	private String isModify;
	/**
	 * Replaced in onCreate by the "workTeam" extra, which is null when that extra is absent. In
	 * that case null is forwarded to the signature form.
	 */
	private List<AqjdDetailBean.DataBean.SafeWorkTeamBean> mSafeWorkList = new ArrayList<AqjdDetailBean.DataBean.SafeWorkTeamBean>();

	/**
	 * Titles and ids are paired by index in the adapter. Both arrays hold four entries, matching
	 * VIEW_PAGE_SIZE.
	 */
	private static String[] mTitleArr = { "文字交底", "视频交底", "相关规范", "二维码" };
	private static String[] mIdArr = { "1", "2", "3", "4" };
	/**
	 * With four pages and an offscreen limit of 4, every page the pager creates is kept alive
	 * while switching tabs.
	 */
	private static int VIEW_PAGE_SIZE = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jd_detail);
		libId = getIntent().getStringExtra("libId");
		safeName = getIntent().getStringExtra("safeName");
		safeNote = getIntent().getStringExtra("safeNote");
		pertinence = getIntent().getStringExtra("pertinence");
		twoBarCode = getIntent().getStringExtra("twoBarCode");
		mItemId = getIntent().getStringExtra("itemid");
		isModify = getIntent().getStringExtra("isModify");
		mSafeWorkList = (List<AqjdDetailBean.DataBean.SafeWorkTeamBean>) getIntent()
				.getSerializableExtra("workTeam");
		initView();
	}

	private void initView() {
		setTitle(safeName);
		setClassName("签名表");
		// This header view is the one that opens the signature form, carrying all received extras
		// including the work-team list.
		mSign = findViewById(R.id.tv_common_edit);
		mSign.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(JdContentActivity.this,
						SignatureFormActivity.class);
				intent.putExtra("libId", libId);
				intent.putExtra("safeName", safeName);
				intent.putExtra("safeNote", safeNote);
				intent.putExtra("pertinence", pertinence);
				intent.putExtra("twoBarCode", twoBarCode);
				intent.putExtra("itemid", mItemId);
				intent.putExtra("isModify", isModify);
				intent.putExtra("workTeam", (Serializable) mSafeWorkList);
				startActivity(intent);
			}
		});
		mPagerAdapter = new JdContentAdapter(getSupportFragmentManager(),
				mTitleArr, mIdArr, libId, safeName, safeNote, pertinence,
				twoBarCode);
		final ViewPager pager = (ViewPager) findViewById(R.id.pager);
		// The adapter is attached only if the pager has none yet, so an existing adapter is never
		// replaced.
		if (pager.getAdapter() == null) {
			pager.setOffscreenPageLimit(VIEW_PAGE_SIZE);
			pager.setAdapter(mPagerAdapter);
		}
		mSlideTabs = (PagerSlidingTabStrip) findViewById(R.id.indicator);
		mSlideTabs.setViewPager(pager);

		setTabsValue();
	}

	/**
	 * Sizes are converted from dp or sp to pixels using the device metrics and truncated by the
	 * int cast. For example, at density 2.0 the 2 dp underline becomes 4 px and the 1 dp indicator
	 * becomes 2 px. At scaled density 2.0 the 12 sp text becomes 24 px.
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
