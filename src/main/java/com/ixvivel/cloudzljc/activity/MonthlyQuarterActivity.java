/*
 * Shows score summaries for one year in a monthly panel and a quarterly panel. Each panel is
 * driven by a pager whose page offset from its middle item is added to the current year. On start
 * it asks for the user's head-teacher type, and that reply both picks which panels setView shows
 * and becomes the first mType sent with the current-year score request. Paging or tapping an arrow
 * sets mType to that panel's type and requests the chosen year. Both requests share one listener
 * that dispatches on the method name, and the score branch reads mType as it stands when the reply
 * arrives, so only the panels that mType names get new lists.
 */
package com.ixvivel.cloudzljc.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.cloudzljc.adapter.MonthlyQuarterPagerAdapter;
import com.ixvivel.cloudzljc.adapter.QuarterMonthlyAdapter;
import com.ixvivel.cloudzljc.bean.JwUserInfoBean;
import com.ixvivel.cloudzljc.bean.ScoreInfoListBean;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.view.CustomViewPager;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.net.MobileEduServiceCommon;
import com.ixvivel.xmxtcommonlib.utils.JsonParse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 月、季度评估
 */
public class MonthlyQuarterActivity extends BaseActivity {

    /**
     * Request type sent with getScoreSummaryData. "1" refreshes only the monthly list, "2" only
     * the quarterly list, and "3" both. It is replaced by the user type once that loads, and by
     * the arrow buttons and page changes.
     */
    private String mType = "3"; // 全部

    private CustomViewPager mQuarterVp;
    private CustomViewPager mMonthlyVp;
    private QuarterMonthlyAdapter mQuarterDataAdapter;
    private QuarterMonthlyAdapter mMonthlyDataAdapter;

    /**
     * Base years, set to the current year in initView and not changed afterwards; the year a pager
     * shows is this base plus its page offset from Integer.MAX_VALUE / 2.
     */
    private int mQuarterYear;// 季  年份
    private int mMonthlyYear;// 月  年份

    private TextView mYearQuarterTv;
    private TextView mYearMonthlyTv;

    /**
     * Set from the user-type reply, falling back to "1" when the reply has no type; setView reads
     * it to choose which panels to show, and the first score request from initView is only sent
     * after it has been set.
     */
    private String mUserBzhType ="1"; // 用户班主任状态 1普通
    private View mQuarterView;
    private View mMonthlyView;


    /**
     * Backing lists for the two adapters; the reply handler replaces each with the list from the
     * parsed response and passes it to its adapter through setData.
     */
    private List<ScoreInfoListBean.ScoreInfoBean> mSeasonList = new ArrayList<>();
    private List<ScoreInfoListBean.ScoreInfoBean> mMonthList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monthly_quarter);

        initView();
    }

    private void initView() {
        setTitle("选择评估类型");
        mQuarterView = findViewById(R.id.ll_quarter);
        mMonthlyView = findViewById(R.id.ll_monthly);
        mYearQuarterTv = (TextView) findViewById(R.id.tv_year_quarter);// 年份
        mYearMonthlyTv = (TextView) findViewById(R.id.tv_year_monthly);// 年份
        mQuarterVp = (CustomViewPager) findViewById(R.id.vp_quarter);
        mMonthlyVp = (CustomViewPager) findViewById(R.id.vp_monthly);

        findViewById(R.id.iv_previous_quarter).setOnClickListener(this);// 季度上一年
        findViewById(R.id.iv_previous_monthly).setOnClickListener(this);// 月上一年
        findViewById(R.id.iv_next_quarter).setOnClickListener(this);// 季度下一年
        findViewById(R.id.iv_next_monthly).setOnClickListener(this);// 月下一年

        Calendar mCalendar = Calendar.getInstance();
        mQuarterYear = mCalendar.get(Calendar.YEAR);
        mMonthlyYear = mCalendar.get(Calendar.YEAR);

        mYearQuarterTv.setText(mQuarterYear+"年");
        mYearMonthlyTv.setText(mMonthlyYear+"年");

        // The last argument is the same code used in mType, 2 for quarter and 1 for month,
        // matching the setData calls in the listener.
        mQuarterDataAdapter = new QuarterMonthlyAdapter(context,mSeasonList,2);
        mMonthlyDataAdapter = new QuarterMonthlyAdapter(context,mMonthList,1);

        mQuarterVp.setAdapter(new MonthlyQuarterPagerAdapter(mQuarterDataAdapter,context));
        mMonthlyVp.setAdapter(new MonthlyQuarterPagerAdapter(mMonthlyDataAdapter,context));

        // Starting in the middle leaves room to page either way across years. The page listeners
        // are added afterwards, so this initial selection fetches nothing; the first data arrives
        // through getUserType.
        mQuarterVp.setCurrentItem(Integer.MAX_VALUE / 2);//设置被选中的item
        mMonthlyVp.setCurrentItem(Integer.MAX_VALUE / 2);//设置被选中的item

        getUserType();
        mQuarterVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Offset from the middle page in years; for example, page Integer.MAX_VALUE / 2 -
                // 1 gives -1, so the label shows the year before the base year.
                int position = i - Integer.MAX_VALUE / 2;

                int year = position + mQuarterYear;
                mYearQuarterTv.setText(year + "年");

                // Only the quarterly list follows this pager.
                mType = "2";
                getData(year);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        mMonthlyVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                int position = i - Integer.MAX_VALUE / 2;

                int year = position + mMonthlyYear;
                mYearMonthlyTv.setText(year+"年");

                // Like the quarterly pager, but this one refreshes only the monthly list.
                mType = "1";
                getData(year);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * 获取用户类型
     */
    public void getUserType() {
        MobileEduServiceCommon.getInstance(this).getUserTypeForJw(Constants.USER_ID, "getUserTypeForJw",listener);
    }

    /**
     * 获取数据
     * @param year
     */
    public void getData(int year){
        // The year is sent as text together with mType; the method name string is what onSuccess
        // compares against to route this reply.
        MobileEduServiceCommon.getInstance(this)
                .getScoreSummaryData_ZLJC(Constants.USER_ID, year+"",Constants.PROJECT_ID,mType, "getScoreSummaryData", listener);
    }

    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String path, String methodName) {
            super.onSuccess(path, methodName);
            if ("getScoreSummaryData".equals(methodName)) {
                if (code == 0) {
                    ScoreInfoListBean scoreInfoListBean = JsonParse.toObject(data, ScoreInfoListBean.class);
                    // The branch follows the current mType, not necessarily the one the request
                    // was sent with; an mType outside 1 to 3 updates no list but still runs
                    // setView.
                    if (mType.equals("1")){
                        mMonthList = scoreInfoListBean.getMonth();
                        mMonthlyDataAdapter.setData(mMonthList,1);
                    }else if (mType.equals("2")){
                        mSeasonList = scoreInfoListBean.getQuarter();
                        mQuarterDataAdapter.setData(mSeasonList,2);
                    }else if (mType.equals("3")){
                        mSeasonList = scoreInfoListBean.getQuarter();
                        mMonthList = scoreInfoListBean.getMonth();
                        mQuarterDataAdapter.setData(mSeasonList,2);
                        mMonthlyDataAdapter.setData(mMonthList,1);
                    }
                    setView();
                } else {
                    // On a non-zero code the lists and panels stay as they were and only the
                    // message is shown.
                    showShortToast(msg);
                }
            } else if ("getUserTypeForJw".equals(methodName)){
                JwUserInfoBean jwUserInfoBean = JsonParse.toObject(data, JwUserInfoBean.class);
                // If parsing gives null, the previous value (initially "1") is kept.
                if (jwUserInfoBean != null ){
                    mUserBzhType = jwUserInfoBean.getBzhType();
                }

                if(TextUtils.isEmpty(mUserBzhType)) mUserBzhType = "1";

                // 按用户类型获取数据
                mType = mUserBzhType;

                Calendar mCalendar = Calendar.getInstance();
                getData(mCalendar.get(Calendar.YEAR));
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
        }
    };

    /**
     * Type "1" shows only the monthly panel, "2" only the quarterly panel, and any other value
     * shows both.
     */
    private void setView(){
        if (mUserBzhType.equals("1")){
            mQuarterView.setVisibility(View.GONE);
            mMonthlyView.setVisibility(View.VISIBLE);
        } else if (mUserBzhType.equals("2")) {
            mQuarterView.setVisibility(View.VISIBLE);
            mMonthlyView.setVisibility(View.GONE);
        } else {
            mQuarterView.setVisibility(View.VISIBLE);
            mMonthlyView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v){
        super.onClick(v);
        // Each arrow first sets mType for its panel, then moves the pager one page with smooth
        // scrolling; the resulting onPageSelected call sends the request, so the click itself
        // fetches nothing.
        if(R.id.iv_previous_quarter == v.getId()){
            mType = "2";
            int current = mQuarterVp.getCurrentItem();
            mQuarterVp.setCurrentItem(current-1,true);
        } else if(R.id.iv_next_quarter == v.getId()){
            mType = "2";
            int current = mQuarterVp.getCurrentItem();
            mQuarterVp.setCurrentItem(current+1,true);
        } else if(R.id.iv_previous_monthly == v.getId()){
            mType = "1";
            int current = mMonthlyVp.getCurrentItem();
            mMonthlyVp.setCurrentItem(current-1,true);
        } else if(R.id.iv_next_monthly == v.getId()){
            mType = "1";
            int current = mMonthlyVp.getCurrentItem();
            mMonthlyVp.setCurrentItem(current+1,true);
        }
    }
}
