/*
 * Shows one year's quarterly and monthly assessment tasks in two grids, and opens the matching
 * assessment screen when the user taps an open task. onCreate fixes the current year, reads the
 * project id from the intent and first asks the server for the user's type. Only when that reply
 * arrives does it request the summary for the current year, so both grids start empty. Both
 * requests share one callback, which tells replies apart by their key string. It reads the mType
 * field, set just before each summary request, to decide which grid a reply fills. Pull-to-refresh
 * and the year arrows reuse that same request path.
 */
package com.ixvivel.cloudaqjc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.adapter.ScoreSumaryAdapter;
import com.ixvivel.cloudaqjc.bean.JwUserInfoBean;
import com.ixvivel.cloudzljc.bean.ScoreInfoListBean;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshScrollView;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.net.MobileEduServiceCommon;
import com.ixvivel.xmxtcommonlib.utils.JsonParse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * FileName 得分情况汇总
 */
public class ScoreSummaryActivity extends BaseActivity {

    private PullToRefreshScrollView mPullToRefreshScv;

    private GridView mSeasonGridView;
    private ScoreSumaryAdapter mSeasonAdapter;
    /**
     * Backs the quarter grid; onSuccess replaces this reference with the parsed list, so the click
     * listener always reads the list last handed to the adapter.
     */
    private List<ScoreInfoListBean.ScoreInfoBean> mSeasonList = new ArrayList<>();

    private GridView mMonthGridView;
    private ScoreSumaryAdapter mMonthAdapter;
    private List<ScoreInfoListBean.ScoreInfoBean> mMonthList = new ArrayList<>();

    private String mProJectId;
    /**
     * mCurrentYear stays at the year read in onCreate, while mSeasonYear and mMonthYear move
     * independently with their arrows and are reset to mCurrentYear on refresh.
     */
    private int mCurrentYear;
    private int mSeasonYear;
    private int mMonthYear;

    private TextView mSeasonYearTv;
    private TextView mMonthYearTv;
    /**
     * Selects which lists a summary reply updates: "1" month only, "2" quarter only, "3" both; it
     * starts at "3" so the first load fills both grids.
     */
    private String mType = "3";
    /**
     * Selects which sections setView shows: "1" month only, "2" quarter only, any other value
     * both; it is replaced once the user-type reply arrives.
     */
    private String mUserBzhType = "1";

    private AqjcUserDBOperation mdb;
    private View mSeasonView;
    private View mMonthView;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_score_summary);
        Calendar c = Calendar.getInstance ();
        mCurrentYear = c.get (Calendar.YEAR);
        mSeasonYear = c.get (Calendar.YEAR);
        mMonthYear = c.get (Calendar.YEAR);
        mProJectId = getIntent ().getStringExtra ("projectId");
        mdb = AqjcUserDBOperation.getInstance ();
        initView ();
        getUserType ();
    }

    /**
     * 获取责任划type
     */
    public void getUserType () {
        MobileEduServiceCommon.getInstance (this).getUserTypeForJw (Constants.USER_ID, "getUserTypeForJw", listener);
    }

    /**
     * 获取数据
     */
    public void getData (int year) {
        // The year is sent as a string and mType tells the server which part to return; the reply
        // comes back to listener under the key getScoreSummaryData.
        MobileEduServiceCommon.getInstance (this).getScoreSummaryData (Constants.USER_ID, year + "", mProJectId, mType, "getScoreSummaryData", listener);
    }

    /**
     * 获取本季度或者月度是否存在记录
     */
    public int getCurrentSeasonOrMonthRecord (int year, String taskId) {
        // Counts assessment records stored locally for this year and task; the quarter grid opens
        // the assessment only when this count is zero or less.
        return mdb.getAqjcAssementRecordCount (year + "", taskId);
    }

    private void initView () {
        setTitle ("选择评估类型");
        findViewById (R.id.season_left).setOnClickListener (this);
        findViewById (R.id.season_right).setOnClickListener (this);
        findViewById (R.id.month_left).setOnClickListener (this);
        findViewById (R.id.month_right).setOnClickListener (this);
        mSeasonView = findViewById (R.id.season_ll);
        mMonthView = findViewById (R.id.month_ll);
        mSeasonGridView = (GridView) findViewById (R.id.season_gridview);
        mMonthGridView = (GridView) findViewById (R.id.month_gridview);
        mSeasonYearTv = (TextView) findViewById (R.id.season_year);
        mMonthYearTv = (TextView) findViewById (R.id.month_year);
        mSeasonYearTv.setText (mSeasonYear + "年");
        mMonthYearTv.setText (mMonthYear + "年");
        mSeasonAdapter = new ScoreSumaryAdapter (this, mSeasonList);
        mMonthAdapter = new ScoreSumaryAdapter (this, mMonthList);
        mSeasonGridView.setAdapter (mSeasonAdapter);
        mMonthGridView.setAdapter (mMonthAdapter);
        mPullToRefreshScv = (PullToRefreshScrollView) findViewById (R.id.pull_refresh_scroll_view);
        // Only a pull down from the top triggers a refresh.
        mPullToRefreshScv.setMode (PullToRefreshBase.Mode.PULL_FROM_START);
        mPullToRefreshScv.setOnRefreshListener (new PullToRefreshBase.OnRefreshListener<ScrollView> () {
            @Override
            public void onRefresh (PullToRefreshBase<ScrollView> refreshView) {
                // A refresh returns both grids to the current year and reloads both lists in one
                // request, dropping any year the arrows had selected.
                mType = "3";
                mSeasonYear = mCurrentYear;
                mMonthYear = mCurrentYear;
                mSeasonYearTv.setText (mCurrentYear + "年");
                mMonthYearTv.setText (mCurrentYear + "年");
                getData (mCurrentYear);
            }
        });
        mSeasonGridView.setOnItemClickListener (new AdapterView.OnItemClickListener () {
            @Override
            public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
                //1已结束、4未开始不能进入
                String state = mSeasonList.get (position).getState ();
                String title = mSeasonList.get (position).getTitle ();
                String taskId = mSeasonList.get (position).getID ();
                if (state.equals ("1")) {
                    showShortToast (title + "评估已结束！");
                    return;
                } else if (state.equals ("4")) {
                    showShortToast (title + "评估未开始！");
                    return;
                } else {
                    // A task that already has a local record for the shown year does nothing on
                    // tap; only a missing record opens the quarterly assessment with type "0".
                    if (getCurrentSeasonOrMonthRecord (mSeasonYear, taskId) <= 0) {
                        //如果没有此季度的记录，则直接转到季度评估页面
                        Intent intent = new Intent (ScoreSummaryActivity.this, AssementSelectActivity.class);
                        intent.putExtra ("projectId", mProJectId);
                        intent.putExtra ("ID", taskId);
                        intent.putExtra ("type", "0");
                        startActivity (intent);
                    }
                }
            }
        });

        mMonthGridView.setOnItemClickListener (new AdapterView.OnItemClickListener () {
            @Override
            public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
                String state = mMonthList.get (position).getState ();
                String title = mMonthList.get (position).getTitle ();
                String taskId = mMonthList.get (position).getID ();
                if (state.equals ("1")) {
                    showShortToast (title + "评估已结束！");
                    return;
                } else if (state.equals ("4")) {
                    showShortToast (title + "评估未开始！");
                    return;
                } else {
                    // Unlike the quarter grid, an open month task always opens its record screen
                    // without checking local records, and passes type "1".
                    Intent intent = new Intent (ScoreSummaryActivity.this, MonthCheckRecordActivity.class);
                    intent.putExtra ("projectId", mProJectId);
                    intent.putExtra ("ID", taskId);
                    intent.putExtra ("type", "1");
                    startActivity (intent);
                }
            }
        });

    }

    /**
     * Runs after each successful summary reply, so visibility changes only once data has loaded;
     * for example, mUserBzhType "2" hides the month section and shows only the quarter section.
     */
    private void setView () {
        if (mUserBzhType.equals ("1")) {
            mSeasonView.setVisibility (View.GONE);
            mMonthView.setVisibility (View.VISIBLE);
        } else if (mUserBzhType.equals ("2")) {
            mSeasonView.setVisibility (View.VISIBLE);
            mMonthView.setVisibility (View.GONE);
        } else {
            mSeasonView.setVisibility (View.VISIBLE);
            mMonthView.setVisibility (View.VISIBLE);
        }
    }

    /**
     * The fields code, data and msg read below are inherited from RequestCallBackModel rather than
     * declared here, and super.onSuccess runs before they are read.
     */
    private RequestListener listener = new RequestCallBackModel () {

        @Override
        public void onSuccess (String result, String key) {

            super.onSuccess (result, key);
            // The refresh indicator is stopped for every reply, including the user-type reply, so
            // a pull never stays spinning once an answer arrives.
            mPullToRefreshScv.onRefreshComplete ();
            if ("getScoreSummaryData".equals (key)) {
                if (code == 0) {
                    ScoreInfoListBean bean = JsonParse.toObject (data, ScoreInfoListBean.class);
                    // The list references are replaced, not merged; type "3", set in onCreate and
                    // on refresh, fills both grids from one reply.
                    if (mType.equals ("1")) {
                        mMonthList = bean.getMonth ();
                        mMonthAdapter.setData (mMonthList);
                    } else if (mType.equals ("2")) {
                        mSeasonList = bean.getQuarter ();
                        mSeasonAdapter.setData (mSeasonList);
                    } else if (mType.equals ("3")) {
                        mSeasonList = bean.getQuarter ();
                        mMonthList = bean.getMonth ();
                        mSeasonAdapter.setData (mSeasonList);
                        mMonthAdapter.setData (mMonthList);
                    }
                    setView ();
                } else {
                    showShortToast (msg);
                }
            } else if ("getUserTypeForJw".equals (key)) {
                JwUserInfoBean bean = JsonParse.toObject (data, JwUserInfoBean.class);
                if (bean != null) {
                    mUserBzhType = bean.getBzhType ();
                    // An empty type from the server falls back to the quarterly view.
                    if (TextUtils.isEmpty (mUserBzhType)) {
                        mUserBzhType = "2";//默认季度
                    }
                } else {
                    // With no parsed reply, the fallback depends on Constants.USER_TYPE: 1 gives
                    // the quarterly view, any other value the monthly view.
                    if (Constants.USER_TYPE == 1) {
                        mUserBzhType = "2";//默认季度
                    } else {
                        mUserBzhType = "1";//默认月度
                    }
                }
                // The summary is requested only after the type is settled, whichever branch ran.
                getData (mCurrentYear);
            }

        }

        @Override
        public void onFailed (VolleyError error) {
            super.onFailed (error);
            // A failure leaves the lists and mUserBzhType unchanged; if the user-type request
            // fails, no summary is fetched.
            mPullToRefreshScv.onRefreshComplete ();
        }
    };


    @Override
    public void onClick (View v) {
        // Each arrow moves only its own year by one, with no bound, and sets mType so the reply
        // updates only that grid. For example, pressing season_left twice from the current year
        // requests two years back with type "2" and leaves the month grid untouched.
        int viewId = v.getId ();
        if (viewId == R.id.iv_common_back) {
            finish ();
        } else if (viewId == R.id.season_left) {
            mSeasonYear--;
            mType = "2";
            getData (mSeasonYear);
            mSeasonYearTv.setText (mSeasonYear + "年");
        } else if (viewId == R.id.season_right) {
            mSeasonYear++;
            mType = "2";
            getData (mSeasonYear);
            mSeasonYearTv.setText (mSeasonYear + "年");
        } else if (viewId == R.id.month_left) {
            mMonthYear--;
            mType = "1";
            getData (mMonthYear);
            mMonthYearTv.setText (mMonthYear + "年");
        } else if (viewId == R.id.month_right) {
            mMonthYear++;
            mType = "1";
            getData (mMonthYear);
            mMonthYearTv.setText (mMonthYear + "年");
        }
    }
}
