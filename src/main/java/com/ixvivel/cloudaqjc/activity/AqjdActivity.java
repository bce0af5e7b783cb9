/*
 * Shows the list returned by getSafetyList and lets the user open one entry or go to XzlbActivity.
 * onCreate builds the views, requests the list, and registers an observer under key 20007 that
 * requests it again. The network callback parses the response, swaps the result into mList and the
 * adapter, and shows or hides the no-data view. Tapping a row opens AqjdDetailActivity with that
 * row's id and name.
 */
package com.ixvivel.cloudaqjc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.activity.net.MobileEduService;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.adapter.AqjdListAdapter;
import com.ixvivel.cloudaqjc.bean.AqjdBean;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.interfaces.OnMyClickListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.JsonTools;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class AqjdActivity extends BaseActivity {

    private Button xjaqjd_btn;
    private Button aqjdk_btn;

    /**
     * Starts empty so the adapter has a list before the first response; parseData later replaces
     * the reference rather than filling this list.
     */
    private List<AqjdBean.DataBean> mList = new ArrayList<>();
    private AqjdListAdapter mAdapter;
    private PullToRefreshListView mRecordPlv;
    private View mNoDataView;
    private TextView mNoDataTv;
    private ListView mRecordLv;
    private View mNewCheckView;
    private Button mNewCheck;
    private ObserverListener mObserverListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aqjd);
        initView();
        getData();
        // Lets other screens trigger a reload by notifying key 20007; the same listener instance
        // is kept so onDestroy can unregister it.
        mObserverListener = new ObserverListener() {
            @Override
            public void notifyChange(Bundle what, Object arg) {
                getData();
            }
        };
        AppObserverUtils.registerObserver(20007, mObserverListener);
    }

    @Override
    protected void onDestroy() {
        // Unregisters with the same key and listener passed to registerObserver, so no reload
        // reaches this activity after it is destroyed.
        AppObserverUtils.unregisterObserver(20007, mObserverListener);
        super.onDestroy();
    }

    private void getData() {
        System.out.println("zlw =getSafetyList ");
        MobileEduService.getInstance(this).getSafetyList("getSafetyList", listener);
    }

    private void initView() {
        setTitle("安全交底");
        xjaqjd_btn = (Button) findViewById(R.id.xjaqjd_btn);
        aqjdk_btn = (Button) findViewById(R.id.aqjdk_btn);
        xjaqjd_btn.setOnClickListener(this);
        aqjdk_btn.setOnClickListener(this);

        mRecordPlv = (PullToRefreshListView) findViewById(R.id.record_pull_lv);
        mNoDataView = findViewById(R.id.no_data_view);
        mNoDataTv = (TextView) findViewById(R.id.no_data_tv);
        mNoDataTv.setText(getResources().getText(R.string.no_data_rcjc));
        // Pull-to-refresh is turned off, so the list reloads only on creation and through the
        // observer.
        mRecordPlv.setMode(PullToRefreshBase.Mode.DISABLED);

        mRecordLv = mRecordPlv.getRefreshableView();
        mAdapter = new AqjdListAdapter(this, mList);
        mRecordLv.setAdapter(mAdapter);
        mRecordPlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions reported by the pull-to-refresh list are one past the index in mList,
                // so position 1 maps to mList.get(0).
                String itemid = mList.get(position - 1).getId();
                String name = mList.get(position - 1).getSafeName();
                Intent intent = new Intent(AqjdActivity.this, AqjdDetailActivity.class);
                intent.putExtra("itemid", itemid);
                intent.putExtra("name", name);
                startActivity(intent);
            }
        });
        mAdapter.setOnMyClickListener(new OnMyClickListener() {
            @Override
            public void onMyClick(Object object) {
                AqjdBean.DataBean tempBean = (AqjdBean.DataBean) object;
            }
        });
    }

    /**
     * Only responses tagged getSafetyList with an inherited code of 1 are parsed; other responses,
     * and failures, leave the current list unchanged.
     */
    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String json, String tag) {
            super.onSuccess(json, tag);
            if ("getSafetyList".equals(tag) && code == 1) {
                System.out.println("zlw=安全交底==getSafetyList = " + json);
                // 刷新
                parseData(json);
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
        }
    };

    private void parseData(String json) {
        AqjdBean bean = JsonTools.fromJson(json, AqjdBean.class);
        if (bean != null) {
            // bean.getData() may give null or an empty list; the adapter receives it either way,
            // and the no-data view is shown for both cases.
            mList = bean.getData();
            mAdapter.setData(mList);
            mNoDataView.setVisibility(mList != null && !mList.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both buttons open XzlbActivity and differ only in the type extra, "0" for one and "1"
        // for the other.
        if (v.getId() == R.id.xjaqjd_btn) {
            Intent intent = new Intent(this, XzlbActivity.class);
            intent.putExtra("type", "0");
            startActivity(intent);

        } else if (v.getId() == R.id.aqjdk_btn) {
            Intent intent = new Intent(this, XzlbActivity.class);
            intent.putExtra("type", "1");
            startActivity(intent);
        }
    }
}
