/*
 * Shows a grid of video explanations for the id passed in the fragment's arguments. onCreateView
 * reads the id, sets up the grid and adapter, then requests the list from MobileEduService. The
 * response handler parses the result and replaces the adapter's data, and a tap on a cell hands
 * that video's URL to an installed mp4 player. fetchData is empty, so the data loads once for each
 * view creation.
 */
package com.ixvivel.cloudaqjc.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.ixvivel.activity.net.MobileEduService;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.adapter.SpjdAdapter;
import com.ixvivel.cloudaqjc.bean.SpjdBean;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.util.JsonTools;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 视频解读
 */
public class SpjdFragment extends BasePageFragment {
    private String mJdId;
    private SpjdAdapter mAdapter;
    /**
     * Starts empty so the adapter has a list before the response arrives; parseData later replaces
     * this reference.
     */
    private List<SpjdBean.DataBean> mList = new ArrayList<SpjdBean.DataBean>();
    private PullToRefreshGridView mPlvList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_spjd, container, false);
        // The fragment must be created with arguments holding "id"; without a Bundle this call
        // throws.
        mJdId = getArguments().getString("id");
        initView(mView);
        getData();
        return mView;
    }

    private void initView(View mView) {
        mPlvList = (PullToRefreshGridView) mView.findViewById(R.id.plv_list);
        mAdapter = new SpjdAdapter(getActivity(), mList);
        mPlvList.getRefreshableView().setAdapter(mAdapter);
        mPlvList.getRefreshableView().setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                            long id) {
                        // mList is indexed directly by position, which relies on the grid having
                        // no header rows.
                        String vidoUrl = mList.get(position).getVidoUrl();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // Setting the type to video/mp4 limits the chooser to apps that declare
                        // they play that type.
                        intent.setDataAndType(Uri.parse(vidoUrl), "video/mp4");
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // No installed player handles this video; leave the grid as it is.
                        }
                    }
                });
    }

    private void getData() {
        // 获取视频解读
        MobileEduService.getInstance(getActivity()).getSpjd(mJdId, "getSpjd", listener);
    }

    @Override
    public void fetchData() {
    }

    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String tag) {
            super.onSuccess(result, tag);
            // Only responses tagged getSpjd with code 1 are parsed; code is a field of
            // RequestCallBackModel.
            if ("getSpjd".equals(tag)) {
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
        SpjdBean wsywBean = JsonTools.fromJson(result, SpjdBean.class);
        // A result that does not parse leaves the grid unchanged.
        if (wsywBean != null) {
            // mList is reassigned so that item clicks index the same list the adapter shows.
            mList = wsywBean.getData();
            mAdapter.setData(mList);
        }
    }
}
