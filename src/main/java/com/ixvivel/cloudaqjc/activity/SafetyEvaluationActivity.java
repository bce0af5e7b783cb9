/*
 * Lists the current project's evaluation records in a plain ListView. Each load is an AsyncTask
 * that reads the database off the UI thread and hands the result to the adapter. Loads run on
 * start, on a pull-down refresh of the pull view and on any notification under observer key 20006.
 * The start button opens ListItemSelectActivity with the project id and today's date, but only
 * once a project is selected.
 */
package com.ixvivel.cloudaqjc.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.adapter.ListScoreCheckAdapter;
import com.ixvivel.cloudaqjc.bean.ScoreCheckItem;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshExpandableListView;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.ArrayList;
import java.util.List;

public class SafetyEvaluationActivity extends BaseActivity {

    private PullToRefreshExpandableListView pullView;
    private ListScoreCheckAdapter mListScoreAdapter;
    /**
     * Reassigned on the background thread during each load and given to the adapter only in
     * onPostExecute, so the adapter keeps the previous list until then.
     */
    private List<ScoreCheckItem> mListScoreCheckAllList = new ArrayList<>();
    private AqjcUserDBOperation udb;
    private View mNoDataViewListCheck;
    private TextView mTvNoDataListCheck;
    private ObserverListener mObserverListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safety_evaluation);
        udb = AqjcUserDBOperation.getInstance();

        // The listener is held in a field so onDestroy can unregister the same object.
        AppObserverUtils.registerObserver(20006, mObserverListener = new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object obj) {
                new getListCheckRecordData().execute();
            }
        });
        initView();
    }

    @Override
    protected void onDestroy() {
        AppObserverUtils.unregisterObserver(20006, mObserverListener);
        super.onDestroy();
    }

    private void initView() {
        setTitle("安全评价");

        pullView = (PullToRefreshExpandableListView) findViewById(R.id.pelv_normal_check_project);
        // The pull view is hidden and the plain list is shown in its place; data goes only to that
        // list's adapter.
        pullView.setVisibility(View.GONE);

        ListView mLvScoreCheck = (ListView) findViewById(R.id.lv_normal_check_project2);
        mLvScoreCheck.setVisibility(View.VISIBLE);

        mNoDataViewListCheck = findViewById(R.id.no_data_view);

        mListScoreAdapter = new ListScoreCheckAdapter(mListScoreCheckAllList, context);
        mLvScoreCheck.setAdapter(mListScoreAdapter);

        Button btn_start_ys = (Button) findViewById(R.id.btn_start_ys);
        btn_start_ys.setVisibility(View.VISIBLE);

        new getListCheckRecordData().execute();

        // The refresh callback starts a new task and closes the indicator right away, without
        // waiting for the data.
        pullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                new getListCheckRecordData().execute();
                pullView.onRefreshComplete();
            }
        });

        btn_start_ys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isEmpty covers both a null and an empty project id, so no check starts without a
                // selected project.
                if (TextUtils.isEmpty(Constants.PROJECT_ID)) {
                    ToastUtil.showToast(SafetyEvaluationActivity.this, "请先选择一个检查工程");
                } else {
                    startCheck(ListItemSelectActivity.class);
                }
            }
        });
    }

    private void startCheck(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("projectId", Constants.PROJECT_ID);
        // The check date is the current time at the moment of the tap, formatted by
        // TimeUtil.longToDate2.
        String date = TimeUtil.longToDate2(System.currentTimeMillis());
        intent.putExtra("checkDate", date);
        startActivity(intent);
    }

    class getListCheckRecordData extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            showConnectionProgress();
        }

        @Override
        protected Void doInBackground(Void... params) {
            mListScoreCheckAllList = new ArrayList<>();
            // This assignment discards the empty list created on the line above.
            mListScoreCheckAllList = udb.getListScoreCheckData(Constants.PROJECT_ID);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            closeConnectionProgress();

            // A null or empty result shows the no-data view, and that same result is still passed
            // to the adapter below.
            if (mListScoreCheckAllList != null && mListScoreCheckAllList.size() > 0) {
                mNoDataViewListCheck.setVisibility(View.GONE);
            } else {
                mNoDataViewListCheck.setVisibility(View.VISIBLE);
            }

            mListScoreAdapter.setDatas(mListScoreCheckAllList);
        }
    }
}
