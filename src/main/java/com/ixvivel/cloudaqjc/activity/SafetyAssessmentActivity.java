/*
 * Lists the current project's assessment records for the current user, grouped under seasonal and
 * monthly headings in a pull-to-refresh expandable list. Each load runs as an AsyncTask: the
 * database is read off the UI thread, then the records are split by type and handed to the
 * adapter. Every group is then expanded, and a no-data view is shown when nothing came back. Loads
 * start from initView, from a pull-down refresh and from an app-wide observer under key 9994. A
 * button opens ScoreSummaryActivity for the current project, but only when a network connection is
 * reported.
 */
package com.ixvivel.cloudaqjc.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.adapter.ScoreCheckItemAdapter;
import com.ixvivel.cloudaqjc.bean.ScoreCheckEntityArray;
import com.ixvivel.cloudaqjc.bean.ScoreCheckItem;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshExpandableListView;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.ArrayList;
import java.util.List;

public class SafetyAssessmentActivity extends BaseActivity {

    private ExpandableListView elv_score_check_pro;
    private ScoreCheckItemAdapter mScoreAdapter;
    private PullToRefreshExpandableListView pullView;
    /**
     * Group list given to the adapter; each load clears and refills it, or replaces it with a new
     * empty list when there are no records.
     */
    private List<ScoreCheckEntityArray> mSafeCheckDataList = new ArrayList<>();
    private AqjcUserDBOperation udb;
    private View mNoDataViewAqbzh;
    private TextView mTvNoDataAqbzh;
    private ObserverListener mObserverListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safety_assment);
        udb = AqjcUserDBOperation.getInstance();

        // Any notification under this key reloads; the listener is kept so onDestroy can
        // unregister the same object.
        AppObserverUtils.registerObserver(9994, mObserverListener = new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object obj) {
                initScoreData2(null);
            }
        });
        initView();
    }

    @Override
    protected void onDestroy() {
        AppObserverUtils.unregisterObserver(9994, mObserverListener);
        super.onDestroy();
    }

    private void initView() {
        setTitle("安全测评");

        pullView = (PullToRefreshExpandableListView) findViewById(R.id.pelv_score_check_project);
        // Only pull-down is enabled, so the refresh listener below is the one manual path to a
        // reload.
        pullView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        pullView.setVisibility(View.VISIBLE);

        elv_score_check_pro = pullView.getRefreshableView();

        Button btn_start_ys = (Button) findViewById(R.id.btn_start_ys);
        btn_start_ys.setVisibility(View.VISIBLE);
        btn_start_ys.setText("新建测评");

        mNoDataViewAqbzh = findViewById(R.id.no_data_view);
        mTvNoDataAqbzh = (TextView) findViewById(R.id.no_data_tv);
        mTvNoDataAqbzh.setText(getResources().getText(R.string.no_data_aqbzh));

        // The adapter starts on the still-empty list; each load passes its result in through
        // setDatas.
        mScoreAdapter = new ScoreCheckItemAdapter(mSafeCheckDataList, context);
        elv_score_check_pro.setAdapter(mScoreAdapter);

        // Initial load; it needs the adapter and no-data view set up above.
        initScoreData2(null);

        pullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                initScoreData2(null);
                // The refresh indicator is closed as soon as the task is started, not when its
                // data arrives; the progress shown in onPreExecute covers the wait.
                pullView.onRefreshComplete();
            }
        });

        btn_start_ys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check applies only to starting a new assessment; listing reads
                // through the database helper.
                if (PhoneUtil.checkNetInfo(SafetyAssessmentActivity.this)) {
                    Intent hiddenSceneTypeIntent = new Intent(SafetyAssessmentActivity.this, ScoreSummaryActivity.class);
                    hiddenSceneTypeIntent.putExtra("projectId", Constants.PROJECT_ID);
                    SafetyAssessmentActivity.this.startActivity(hiddenSceneTypeIntent);
                } else {
                    ToastUtil.showToast(SafetyAssessmentActivity.this, "请检查网络连接");
                }
            }
        });
    }

    /**
     * The date argument is ignored; each call starts a fresh task instance, since an AsyncTask
     * instance can be executed only once.
     */
    private void initScoreData2(String date) {
        new getMonthHisttoryData().execute();
    }

    class getMonthHisttoryData extends AsyncTask<Void, Void, Void> {
        /**
         * Per-task lists, so records from one load never mix with another's.
         */
        List<ScoreCheckItem> allList = new ArrayList<>();
        List<ScoreCheckItem> seasonDataList = new ArrayList<>();
        List<ScoreCheckItem> monthDataList = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            showConnectionProgress();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the UI thread and only fills allList; all view and adapter work waits for
            // onPostExecute.
            allList = udb.getScoreCheckData(Constants.PROJECT_ID, Constants.USER_ID);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            closeConnectionProgress();
            mSafeCheckDataList.clear();

            for (int i = 0; i < allList.size(); i++) {
                // Type "0" marks a seasonal record and any other type counts as monthly, e.g.
                // types "0", "1", "2" give one seasonal and two monthly records, hence two groups.
                if (allList.get(i).getType().equals("0")) { //季度考评
                    seasonDataList.add(allList.get(i));
                } else {
                    monthDataList.add(allList.get(i));
                }
            }

            ScoreCheckEntityArray scoreCheckEntityArray;

            // With both kinds present, there are two groups: seasonal with id "0" first, then
            // monthly with id "1". Monthly records alone or seasonal records alone give one group.
            // No records give no group and show the no-data view.
            if (seasonDataList.size() > 0 && monthDataList.size() > 0) {

                scoreCheckEntityArray = new ScoreCheckEntityArray();
                scoreCheckEntityArray.setId("0");
                scoreCheckEntityArray.setTitle("季度考评");
                scoreCheckEntityArray.setDetailList(seasonDataList);
                mSafeCheckDataList.add(scoreCheckEntityArray);

                scoreCheckEntityArray = new ScoreCheckEntityArray();
                scoreCheckEntityArray.setId("1");
                scoreCheckEntityArray.setTitle("月度考评");
                scoreCheckEntityArray.setDetailList(monthDataList);
                mSafeCheckDataList.add(scoreCheckEntityArray);

            } else if (monthDataList.size() > 0 && seasonDataList.size() <= 0) {
                scoreCheckEntityArray = new ScoreCheckEntityArray();
                scoreCheckEntityArray.setId("1");
                scoreCheckEntityArray.setTitle("月度考评");
                scoreCheckEntityArray.setDetailList(monthDataList);
                mSafeCheckDataList.add(scoreCheckEntityArray);
            } else if (seasonDataList.size() > 0) {
                scoreCheckEntityArray = new ScoreCheckEntityArray();
                scoreCheckEntityArray.setId("0");
                scoreCheckEntityArray.setTitle("季度考评");
                scoreCheckEntityArray.setDetailList(seasonDataList);
                mSafeCheckDataList.add(scoreCheckEntityArray);
            } else {
                // With no records the field gets a new empty list; the adapter below receives that
                // list and the no-data view is shown.
                mSafeCheckDataList = new ArrayList<>();
            }

            mScoreAdapter.setDatas(mSafeCheckDataList);

            // Expands every group so the records are visible without a tap.
            for (int i = 0; i < mScoreAdapter.getGroupCount(); i++) {
                elv_score_check_pro.expandGroup(i);
            }

            if (mSafeCheckDataList != null && mSafeCheckDataList.size() > 0) {
                mNoDataViewAqbzh.setVisibility(View.GONE);
            } else {
                mNoDataViewAqbzh.setVisibility(View.VISIBLE);
            }
        }
    }
}
