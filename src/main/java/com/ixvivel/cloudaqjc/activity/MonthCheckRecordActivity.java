/*
 * Shows the stored assessment records for one month-or-season id and lets the user open one or
 * start a new one; that id, a project id and a type come from the starting intent. A background
 * task reloads the list from the user database, gives it to the adapter and shows or hides the
 * empty-state view. The task runs in onCreate, on every onResume, and each time notification 9994
 * arrives through AppObserverUtils. Tapping a row or the new-check button opens
 * AssementSelectActivity with the same three extras; only an opened row also adds its record id as
 * "scoreCheckId".
 */
package com.ixvivel.cloudaqjc.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.adapter.MonthHistoryDataAdapter;
import com.ixvivel.cloudaqjc.bean.ScoreCheckItem;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.ArrayList;
import java.util.List;

public class MonthCheckRecordActivity extends BaseActivity {
    private View mNoDataView;

    private MonthHistoryDataAdapter mAdapter;
    /**
     * Each reload replaces this list rather than changing it. The adapter is built with the first,
     * empty list and then receives every new list through setDatas.
     */
    private List<ScoreCheckItem> mMonthHistoryList = new ArrayList<>();
    private AqjcUserDBOperation udb;
    private String projectId;
    private String mMonthOrSeasonId;
    private String mType;
    private TextView mTvNoData;
    /**
     * Set only in the row click handler, to the id of the record being opened.
     */
    private String mRecordId;
    private ObserverListener mObserverListener;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_month_check_record);
        setTitle("本月历史考评");
        udb = AqjcUserDBOperation.getInstance();
        projectId = getIntent().getStringExtra("projectId");
        mMonthOrSeasonId = getIntent().getStringExtra("ID");
        mType = getIntent().getStringExtra("type");
        initView();
        // On first start this load and the one in onResume both run, so the list is read twice.
        new getMonthHisttoryData().execute();
        // Each onCreate registers its own listener for 9994, removed in onDestroy. Every
        // notification starts a fresh background reload.
        AppObserverUtils.registerObserver(9994, mObserverListener = new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object observerble) {
                new getMonthHisttoryData().execute();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen returns to the front, so records created or edited in
        // AssementSelectActivity appear even without a 9994 notification.
        new getMonthHisttoryData().execute();
    }

    @Override
    protected void onDestroy() {
        // Passes the same listener instance that onCreate registered, so only this activity's
        // observer is removed.
        AppObserverUtils.unregisterObserver(9994, mObserverListener);
        super.onDestroy();
    }

    private void initView() {
        ListView lv = (ListView) findViewById(R.id.lv_search_type);
        mNoDataView = findViewById(R.id.no_data_view);
        mTvNoData = (TextView) findViewById(R.id.no_data_tv);
        mTvNoData.setText(getResources().getText(R.string.no_data_pgjl));
        // The activity itself is the click listener; onClick handles this button and the back
        // icon.
        findViewById(R.id.new_check_btn).setOnClickListener(this);
        mAdapter = new MonthHistoryDataAdapter(this, mMonthHistoryList);
        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // A missing or empty isDelete counts as "0", so only an explicit "1" blocks
                // opening and shows the deleted-record toast.
                String isDelete = mMonthHistoryList.get(position).getIsDelete();
                if (TextUtils.isEmpty(isDelete)) {
                    isDelete = "0";
                }
                if (isDelete.equals("1")) {
                    showShortToast("该记录已删除");
                } else {
                    Intent intent = new Intent(MonthCheckRecordActivity.this, AssementSelectActivity.class);
                    mRecordId = mMonthHistoryList.get(position).getId();
                    intent.putExtra("scoreCheckId", mRecordId);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("ID", mMonthOrSeasonId);
                    intent.putExtra("type", mType);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_common_back) {
            finish();
        } else if (v.getId() == R.id.new_check_btn) {
            // Allows one new check per day. Today's date string, the project and the current user
            // are looked up; any non-empty id means today's record already exists, so only a toast
            // is shown.
            String date = TimeUtil.longToDate2(System.currentTimeMillis());
            String id = udb.getScoreCheckID(date, projectId, Constants.USER_ID);

            if (TextUtils.isEmpty(id)) {
                Intent intent = new Intent(MonthCheckRecordActivity.this, AssementSelectActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("ID", mMonthOrSeasonId);
                intent.putExtra("type", mType);
                startActivity(intent);
            } else {
                showShortToast("当天已存在记录！");
            }
        }
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and show and close the progress
     * indicator around the database read.
     */
    class getMonthHisttoryData extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            showConnectionProgress();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // The field is swapped for a new list off the main thread. The adapter receives
            // that list in onPostExecute, even when it is empty.
            mMonthHistoryList = udb.getAqjcAssementRecord(mMonthOrSeasonId);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            closeConnectionProgress();
            // Both branches pass the list to the adapter; only the visibility of the no-data view
            // differs.
            if (mMonthHistoryList.size() <= 0) {
                mAdapter.setDatas(mMonthHistoryList);
                mNoDataView.setVisibility(View.VISIBLE);
            } else {
                mAdapter.setDatas(mMonthHistoryList);
                mNoDataView.setVisibility(View.GONE);
            }
        }
    }
}
