/*
 * Lists inspection records fetched page by page from the server through
 * MobileEduServiceNew.getNetRecordList. Pulling down restarts at page 1 and pulling up fetches the
 * next page. Both paths check the network first; getData then shows a progress dialog and sends
 * the request. listener closes the dialog, ends the refresh animation and hands the response to
 * parseData, which appends records to mResults. pageIndex is shared state: loadMore raises it
 * before the request, and the callback lowers it again when a page above 1 fails. fetchData
 * registers for observer id 10007, which the local list notifies after a successful upload, and
 * then loads page 1.
 */
package com.ixvivel.cloudaqjc.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.activity.CheckDetailActivity;
import com.ixvivel.cloudaqjc.adapter.NetNormalCheckAdapter;
import com.ixvivel.cloudaqjc.bean.NetRecord;
import com.ixvivel.cloudaqjc.net.MobileEduServiceNew;
import com.ixvivel.commonlib.dialog.LoadingDialog;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.JsonTools;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络数据列表
 */
@SuppressLint("ValidFragment")
public class AqjcNetDataListFragment extends BasePageFragment {

    private PullToRefreshListView mRecordPlv;
    private ListView mRecordLv;
    private TextView mNoDataTv;
    private View mNoDataView;

    private NetNormalCheckAdapter mAdapter;

    /**
     * Pages are numbered from 1, and each request asks for pageSize (10) records.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    /**
     * Accumulates every page loaded so far; only resetData empties it.
     */
    private List<NetRecord> mResults = new ArrayList<>();


    public AqjcNetDataListFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_aqjc_data_list, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mRecordPlv = (PullToRefreshListView) view.findViewById(R.id.record_pull_lv);
        mNoDataView = view.findViewById(R.id.no_data_view);
        mNoDataTv = (TextView) view.findViewById(R.id.no_data_tv);
        mNoDataTv.setText(getResources().getText(R.string.no_data_rcjc));
        // Hides the new-check container from the shared layout; this screen only lists and opens
        // records.
        view.findViewById(R.id.ll_new_check).setVisibility(View.GONE);
        // BOTH turns on both pull directions, which map to resetData and loadMore below.
        mRecordPlv.setMode(PullToRefreshBase.Mode.BOTH);
        mRecordLv = mRecordPlv.getRefreshableView();
        mAdapter = new NetNormalCheckAdapter(getActivity(), mResults);
        mRecordLv.setAdapter(mAdapter);

        mRecordPlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                resetData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMore();
            }
        });

        mRecordLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same one-position shift as the local list: position 1 maps to mResults.get(0).
                NetRecord record = mResults.get(position - 1);
                // Passes FLAG_NET here and FLAG_LOCAL from the local list, so the detail screen can
                // tell server records from local ones.
                CheckDetailActivity.startCheckDetailActivity(getActivity(), record.getResultId(), CheckDetailActivity.FLAG_NET);
            }
        });
    }

    /**
     * 重置数据 下拉
     */
    private void resetData() {
        // The old pages are cleared and the empty list is pushed to the adapter before the
        // request, so a failed reload leaves an empty list and the no-data view.
        if (netAvailable()) {
            pageIndex = 1;
            mResults.clear();
            mAdapter.setData(mResults);
            getData();
        }
    }

    /**
     * 加载更多数据 上拉
     */
    private void loadMore() {
        if (netAvailable()) {
            // The index is advanced before the request and stepped back if the load fails.
            pageIndex++;
            getData();
        }
    }

    /**
     * 检查网络
     */
    private boolean netAvailable() {
        // Without a network the refresh animation is ended here, because no request will be sent
        // to end it in the callback.
        boolean netState = PhoneUtil.checkNetInfo(getActivity());
        if (!netState) {
            ToastUtil.showToast(getActivity(), "\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5");
            mRecordPlv.onRefreshComplete();
        }
        return netState;
    }

    private void getData() {
        LoadingDialog.ShowProgressDialog(getActivity());
        MobileEduServiceNew.getInstance(getActivity()).getNetRecordList(pageIndex, pageSize, "getNetRecordListNet", listener);

    }

    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String data, String interfaceTag) {
            super.onSuccess(data, interfaceTag);
            LoadingDialog.CloseProgressDialog();
            mRecordPlv.onRefreshComplete();
            if ("getNetRecordListNet".equals(interfaceTag)) {
                // On code 0 it parses the model's data field rather than the raw data argument.
                if (code == 0) {
                    parseData(this.data);
                } else {
                    // Example: a pull-up from page 2 to page 3 fails, pageIndex drops back to 2,
                    // and the next pull-up asks for page 3 again. parseData("") adds nothing and
                    // only refreshes the view.
                    if (pageIndex > 1) pageIndex--;
                    parseData("");
                    ToastUtil.showToast(getActivity(), msg);
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            LoadingDialog.CloseProgressDialog();
            mRecordPlv.onRefreshComplete();
            ToastUtil.showToast(getActivity(), "\u6570\u636e\u83b7\u53d6\u5931\u8d25");
            if (pageIndex > 1) pageIndex--;
            parseData("");
        }
    };

    /**
     * An empty string adds no records. Otherwise the JSON array becomes NetRecord objects, which
     * are appended when the list is non-empty. The no-data view then follows the total count, not
     * just this page.
     */
    private void parseData(String data) {
        if (!TextUtils.isEmpty(data)) {
            List<NetRecord> list = JsonTools.jsonToArrayList(data, NetRecord.class);
            if (list != null && list.size() > 0)
                mResults.addAll(list);
        }

        mAdapter.setData(mResults);
        if (mResults != null && mResults.size() > 0) {
            mNoDataView.setVisibility(View.GONE);
        } else {
            mNoDataView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void fetchData() {
        // Registering under id 10007 ties this list to successful uploads in the local list, which
        // notify that id.
        AppObserverUtils.registerObserver(10007, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object data) {
                resetData();
            }
        });
        resetData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the id 10007 listener so later notifications do not reach this fragment.
        AppObserverUtils.unRegisterObserver(10007);
    }
}
