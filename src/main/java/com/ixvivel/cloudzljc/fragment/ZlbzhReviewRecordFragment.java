/*
 * Lists the records due for recheck today, for the current user and project, in a RecyclerView,
 * and shows a no-data view when the result is null or empty. An AsyncTask reloads the list from
 * the user database when the view is created and again each time UPDATE_ZLBZH_REVIEW_RECORD is
 * notified. Each such notification also broadcasts UPDATE_TODAY_RECHECK_NUM so the tab count can
 * refresh. The observer belongs to the view: it is registered in initView and removed by instance
 * in onDestroyView.
 */
package com.ixvivel.cloudzljc.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.adapter.ZlbzhTodayRecheckAdapter;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.ZLBZH_zb;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：质量保证金检查-今日复查记录
 */


public class ZlbzhReviewRecordFragment extends Fragment {
    private RecyclerView mReviewRecordRlv;
    private Context mContext;
    private UserDBHelperZLJC mUserDb;
    private ZlbzhTodayRecheckAdapter mAdapter;
    private List<ZLBZH_zb> mNeedReviewRecords;
    private View mNoDataView;
    private TextView mTvNoData;
    /**
     * Kept as a field so the exact instance can be passed to unregisterObserver in onDestroyView.
     */
    private ObserverListener mRecheckObserver;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_zlbzh_review_record, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mContext = getActivity();
        mUserDb = UserDBHelperZLJC.getInstance();
        // Starts as an empty list. It is replaced by the query result on every load.
        mNeedReviewRecords = new ArrayList<>();

        mReviewRecordRlv = (RecyclerView) view.findViewById(R.id.rlv_zlbzh_review_record);
        mReviewRecordRlv.setLayoutManager(new LinearLayoutManager(mContext));
        mNoDataView = view.findViewById(R.id.no_data_view);
        mTvNoData = (TextView) view.findViewById(R.id.no_data_tv);
        mTvNoData.setText(getResources().getText(R.string.no_data_zlbzh));
        new getDataTask().execute();
        //复查状态变化时刷新列表
        AppObserverUtils.registerObserver(MobileZljcApplication.UPDATE_ZLBZH_REVIEW_RECORD, mRecheckObserver = new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object o) {
                new getDataTask().execute();
                //通知tab刷新数量
                AppObserverUtils.notifyDataChange(MobileZljcApplication.UPDATE_TODAY_RECHECK_NUM, null, null);

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppObserverUtils.unregisterObserver(MobileZljcApplication.UPDATE_ZLBZH_REVIEW_RECORD, mRecheckObserver);
    }

    class getDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            // This query takes the user id first, then the project id.
            mNeedReviewRecords = mUserDb.getZlbzhTodayRecheckList(Constants.USER_ID, Constants.PROJECT_ID);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            super.onPostExecute(aVoid);
            // The adapter is created only once a non-empty list arrives. An empty first load
            // leaves it null, so a later non-empty load still creates it.
            if (mAdapter == null) {
                if (mNeedReviewRecords != null && mNeedReviewRecords.size() > 0) {

                    mAdapter = new ZlbzhTodayRecheckAdapter(mNeedReviewRecords, mContext);
                    mReviewRecordRlv.setAdapter(mAdapter);
                    mReviewRecordRlv.setVisibility(View.VISIBLE);
                    mNoDataView.setVisibility(View.GONE);
                } else {
                    mReviewRecordRlv.setVisibility(View.GONE);
                    mNoDataView.setVisibility(View.VISIBLE);
                }

            } else {
                // An empty reload only hides the list. The adapter keeps its old data while it is
                // out of sight.
                if (mNeedReviewRecords != null && mNeedReviewRecords.size() > 0) {
                    mAdapter.frushData(mNeedReviewRecords);
                    mReviewRecordRlv.setVisibility(View.VISIBLE);
                    mNoDataView.setVisibility(View.GONE);
                } else {
                    mReviewRecordRlv.setVisibility(View.GONE);
                    mNoDataView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
