/*
 * Shows the submitted quality-guarantee check records for the current project and user in an
 * expandable list whose groups are all kept open. An AsyncTask loads the records from the user
 * database off the main thread, once when the view is built and again each time the
 * UPDATE_ZLBZH_RECORD observer fires. Its onPostExecute either creates the adapter or passes it
 * the new list, then switches between the list and the no-data view. The start button is shown
 * only with add permission for the module, and a tap opens MonthlyQuarterActivity only when the
 * network is available.
 */
package com.ixvivel.cloudzljc.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.activity.MonthlyQuarterActivity;
import com.ixvivel.cloudzljc.adapter.ZlbzhRecordsAdapter;
import com.ixvivel.cloudzljc.bean.ZlbzhCheckRecord;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.commonlib.db.util.LogUtils;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.utils.ModulePowerUtil;

import java.util.List;

/**
 * 功能：质量保证金检查-已提交记录
 */

public class ZlbzhRecordFragment extends Fragment implements View.OnClickListener {

    /**
     * Holds the list from the latest load. It is written on the background thread in
     * doInBackground and read on the main thread in onPostExecute.
     */
    private ExpandableListView mRecordElv;
    private ZlbzhRecordsAdapter mRecordAdapter;
    private List<ZlbzhCheckRecord> mRecords;
    private TextView mTvNoData;
    private View mNoDataView;
    private UserDBHelperZLJC mUdb;
    private View mStartCheckView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //保存记录之后 刷新记录界面
        AppObserverUtils.registerObserver(MobileZljcApplication.UPDATE_ZLBZH_RECORD, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object o) {
                new FrushRecoresTask().execute();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout_* attributes get no container to apply
        // them against.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_zlbzh_record, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mUdb = UserDBHelperZLJC.getInstance();
        mRecordElv = (ExpandableListView) view.findViewById(R.id.elv_zlbzh_record);
        mNoDataView = view.findViewById(R.id.no_data_view);
        mTvNoData = (TextView) view.findViewById(R.id.no_data_tv);
        mStartCheckView = view.findViewById(R.id.btn_start_zlbzh);
        mStartCheckView.setOnClickListener(this);

        //模块权限---添加
        if (ModulePowerUtil.isAddAble(Constants.MODULE_TYPE)) {
            mStartCheckView.setVisibility(View.VISIBLE);
        } else {
            mStartCheckView.setVisibility(View.GONE);
        }

        mTvNoData.setText(getResources().getText(R.string.no_data_zlbzh));
        // Initial load. The first completion creates the adapter, because mRecordAdapter is still
        // null at that point.
        new FrushRecoresTask().execute();
        mRecordElv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // Returning true consumes the group click, so groups can't be collapsed. Together
                // with expandGroup in onPostExecute, this keeps every group open.
                return true;
            }
        });

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        AppObserverUtils.unRegisterObserver(MobileZljcApplication.UPDATE_ZLBZH_RECORD);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_start_zlbzh) {
            // With no network, only a toast is shown and the activity is not started.
            if (!PhoneUtil.checkNetInfo(getContext())) {
                ToastUtil.showToast(getActivity(), "请检查网络连接");
            } else {
                Intent intent = new Intent(getActivity(), MonthlyQuarterActivity.class);
                // The project id is passed under the key "projectId" for the started activity.
                intent.putExtra("projectId", Constants.PROJECT_ID);
                startActivity(intent);
            }
        }

    }


    /**
     * Each execute uses a new task instance, and every run replaces mRecords with a fresh query
     * result.
     */
    private class FrushRecoresTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            // Queries by project id first, then user id.
            mRecords = mUdb.getzlbzhRecords(Constants.PROJECT_ID, Constants.USER_ID);
            LogUtils.e(mRecords.toString());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The first result creates and attaches the adapter. Later results reuse it through
            // frushData, so the list keeps its adapter across refreshes.
            if (mRecordAdapter == null) {
                mRecordAdapter = new ZlbzhRecordsAdapter(mRecords, getActivity());
                mRecordElv.setAdapter(mRecordAdapter);

            } else {
                mRecordAdapter.frushData(mRecords);
            }
            // Expands group by index. For example, 3 records expand groups 0, 1 and 2.
            for (int i = 0; i < mRecords.size(); i++) {
                mRecordElv.expandGroup(i);

            }

            // The no-data view shows when the list has no records.
            if (mRecords != null && mRecords.size() > 0) {
                mNoDataView.setVisibility(View.GONE);
            } else {
                mNoDataView.setVisibility(View.VISIBLE);
            }

            super.onPostExecute(aVoid);
        }
    }

}
