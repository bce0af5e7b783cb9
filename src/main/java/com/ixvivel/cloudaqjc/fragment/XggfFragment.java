/*
 * Lists the standards related to the id in the fragment's arguments and opens a tapped entry in
 * WebActivity. onCreateView reads the id, attaches the adapter to the pull-to-refresh list and
 * starts the request. The callback parses the result into mList and passes it to the adapter.
 * fetchData is empty, so loading happens once for each view creation.
 */
package com.ixvivel.cloudaqjc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.ixvivel.activity.net.MobileEduService;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.activity.WebActivity;
import com.ixvivel.cloudaqjc.adapter.XggfAdapter;
import com.ixvivel.cloudaqjc.bean.XggfBean;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.util.JsonTools;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 相关规范
 */
public class XggfFragment extends BasePageFragment {
    private String mJdId;
    private XggfAdapter mAdapter;
    /**
     * Starts empty so the adapter has a list to show before any data arrives.
     */
    private List<XggfBean.DataBean> mList = new ArrayList<XggfBean.DataBean>();
    private PullToRefreshListView record_pull_lv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_xggf, container, false);
        // Requires arguments holding "id"; without a Bundle this throws.
        mJdId = getArguments().getString("id");
        initView(mView);
        getData();
        return mView;
    }

    private void initView(View mView) {
        record_pull_lv = (PullToRefreshListView) mView
                .findViewById(R.id.record_pull_lv);
        mAdapter = new XggfAdapter(getActivity(), mList);
        record_pull_lv.setAdapter(mAdapter);
        record_pull_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                // 列表带有刷新头部，位置需减1
                String mUrl = mList.get(position - 1).getStandsUrl();
                // For example, tapping position 1 reads mList index 0, the first standard.
                String mTitle = mList.get(position - 1).getStandsName();
                Intent intent = new Intent(getActivity(), WebActivity.class);
                // Along with the standard's title and URL, WebActivity receives tag 100.
                intent.putExtra("tag", 100);
                intent.putExtra("name", mTitle);
                intent.putExtra("url", mUrl);
                startActivity(intent);
            }
        });
    }

    private void getData() {
        // 获取相关规范
        MobileEduService.getInstance(getActivity()).getXggf(mJdId, "getXggf", listener);
    }

    @Override
    public void fetchData() {

    }

    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String tag) {
            super.onSuccess(result, tag);
            if ("getXggf".equals(tag)) {
                // Only the getXggf tag with code 1 is parsed.
                if (code == 1) {
                    parseData(result);
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
        }
    };

    private void parseData(String result) {
        XggfBean wsywBean = JsonTools.fromJson(result, XggfBean.class);
        if (wsywBean != null) {
            // The parsed list replaces mList so that click positions index what the adapter shows;
            // a null bean leaves the list unchanged.
            mList = wsywBean.getData();
            mAdapter.setData(mList);
        }
    }
}
