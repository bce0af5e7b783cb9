/*
 * Shows a two-tab signature form for one item, with the pages supplied by SignatureFormAdapter.
 * onCreate copies the item's ids, texts, work team list and modify flag from the launching Intent.
 * initView then builds the adapter from those values, binds it to the ViewPager and links the
 * PagerSlidingTabStrip, after which setTabsValue styles the strip.
 */
package com.ixvivel.cloudaqjc.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.adapter.SignatureFormAdapter;
import com.ixvivel.cloudaqjc.bean.AqjdDetailBean;
import com.ixvivel.cloudaqjc.view.PagerSlidingTabStrip;
import com.ixvivel.commonlib.activity.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 签名表界面
 *
 */
public class SignatureFormActivity extends BaseFragmentActivity{
    
    private DisplayMetrics mDm;
    private PagerSlidingTabStrip mSlideTabs;
    private FragmentPagerAdapter mPagerAdapter;
    /**
     * Titles and ids are parallel arrays: tab 0 is titled 接受交底人 with id "1", and tab 1 is 管理人员
     * with id "2".
     */
    private static String[] mTitleArr = {"接受交底人","管理人员"};
    private static String[] mIdArr = {"1","2"};
    /**
     * Used as the offscreen page limit; with only two pages, a limit of 2 keeps both pages alive
     * while the user switches tabs.
     */
    private static int VIEW_PAGE_SIZE = 2;
    private String mItemId;
    private String libId;
    private String safeName;
    private String safeNote;
    private String pertinence;
    private String twoBarCode;
	private List<AqjdDetailBean.DataBean.SafeWorkTeamBean> mSafeWorkList = new ArrayList<AqjdDetailBean.DataBean.SafeWorkTeamBean>();
    private String isModify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jd_detail);

        mItemId = getIntent().getStringExtra("itemid");
        libId = getIntent().getStringExtra("libId");
        safeName = getIntent().getStringExtra("safeName");
        safeNote = getIntent().getStringExtra("safeNote");
        pertinence = getIntent().getStringExtra("pertinence");
        twoBarCode = getIntent().getStringExtra("twoBarCode");
        // The work team arrives as a Serializable extra and is cast unchecked to the list type,
        // replacing the empty list set at declaration.
        mSafeWorkList = (List<AqjdDetailBean.DataBean.SafeWorkTeamBean>) getIntent().getSerializableExtra("workTeam");
        isModify = getIntent().getStringExtra("isModify");
		System.out.println("dev==SignatureFormActivity======mSafeWorkList = "+mSafeWorkList.size());
        initView();
    }
	
	private void initView() {
        setTitle("签名表");

        // 创建适配器
        mPagerAdapter = new SignatureFormAdapter(getSupportFragmentManager(), mTitleArr,mIdArr,mItemId,libId,safeName,safeNote,pertinence,twoBarCode,mSafeWorkList,isModify);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // The adapter and page limit are applied only when the pager has no adapter yet.
        if (pager.getAdapter() == null){
            pager.setOffscreenPageLimit(VIEW_PAGE_SIZE);
            pager.setAdapter(mPagerAdapter);
        }

        mSlideTabs= (PagerSlidingTabStrip) findViewById(R.id.indicator);
        mSlideTabs.setViewPager(pager);
        setTabsValue();
    }

    private void setTabsValue(){
         mDm = getResources().getDisplayMetrics();
         mSlideTabs.setShouldExpand(true);
         // Sizes are given in dp or sp and converted to pixels by applyDimension; at a density of
         // 3, 2 dp becomes 6 px and 1 dp becomes 3 px, and the int cast drops any fraction.
         mSlideTabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, mDm));
         mSlideTabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, mDm));
         mSlideTabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, mDm));
         mSlideTabs.setIndicatorColor(getResources().getColor(R.color.common_blue));
         mSlideTabs.setSelectedTextColor(getResources().getColor(R.color.common_blue));
         mSlideTabs.setTabBackground(0);
    }

}
