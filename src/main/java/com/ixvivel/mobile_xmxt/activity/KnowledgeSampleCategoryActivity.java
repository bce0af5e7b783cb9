/*
 * Lists knowledge sample categories in a pull-to-refresh expandable list, fetched from
 * MobileEduService for the type passed in the intent. onCreate and each pull-down call getData,
 * which checks the network, shows a loading dialog and sends the request with listener as its
 * callback. The listener ends the refresh and the dialog, then parses a successful reply into
 * SampleCategoryBean for updateView. updateView swaps the adapter's data, toggles the no-data view
 * and expands every group.
 */
package com.ixvivel.mobile_xmxt.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.dialog.AnimationLoadingDialog;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.util.JsonTools;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshExpandableListView;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.adapter.KnowledgeSampleCategoryAdapter;
import com.ixvivel.mobile_xmxt.bean.SampleCategoryBean;
import com.ixvivel.mobile_xmxt.net.MobileEduService;
import com.ixvivel.mobile_xmxt.util.SingleToast;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeSampleCategoryActivity extends BaseActivity{

    /**
     * 数据展示控件
     */
    private PullToRefreshExpandableListView mCategoryExl;
    /**
     * Created once in initView over mSampleCategoryList; updateView later replaces its data
     * through setData.
     */
    private KnowledgeSampleCategoryAdapter mAdapter;

    private View mNoDataView;//无信息提示
    private TextView mNoDataTv;
    /**
     * Read from the "type" extra and sent with every list request.
     */
    private String kwledgeType;//传递过来的类型


    /**
     * 存储数据的集合
     */
    private List<SampleCategoryBean.DataBean> mSampleCategoryList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_sample_category);
        kwledgeType = getIntent().getStringExtra("type");
        initView();
        getData();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        String title = getIntent().getStringExtra("title");
        setTitle(title);
        mNoDataView = findViewById(R.id.no_data_view);
        mNoDataTv = (TextView) findViewById(R.id.no_data_tv);
        mNoDataTv.setText(getResources().getString(R.string.no_data_tip));
        mCategoryExl = (PullToRefreshExpandableListView) findViewById(R.id.elv_project);
        // Only pull-down refresh is enabled; each pull repeats the whole request.
        mCategoryExl.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        mCategoryExl.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                getData();
            }
        });
        mAdapter = new KnowledgeSampleCategoryAdapter(this, mSampleCategoryList);
        mCategoryExl.getRefreshableView().setAdapter(mAdapter);
    }


    /**
     * 获取数据
     */
    private void getData1() {
        // Uses a different request tag, which onSuccess does not match, so a reply to this call
        // only ends the refresh and closes the dialog.
        MobileEduService.getInstance(this).getKnowledgeSampleRecordList1("getKnowledgeSampleRecordList1", listener);

    }

    /**
     * 获取数据
     */
    private void getData() {
        // Offline, the request is skipped, but onRefreshComplete is still called so a pull-down
        // spinner does not stay visible.
        if (!PhoneUtil.checkNetInfo(KnowledgeSampleCategoryActivity.this)) {
            SingleToast.show(KnowledgeSampleCategoryActivity.this, "请检查网络");
            mCategoryExl.onRefreshComplete();
            return;
        }
        // The dialog opened here is closed by both listener callbacks.
        AnimationLoadingDialog.show(this);
        MobileEduService.getInstance(this).getKnowledgeSampleRecordList(kwledgeType,"getKnowledgeSampleRecordList", listener);

    }

    /**
     * RequestListener 监听器
     */
    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String url) {
            super.onSuccess(result, url);
            mCategoryExl.onRefreshComplete();
            AnimationLoadingDialog.CloseProgressDialog();
            Log.i("zlw====","===="+result);
            // url is compared with the tag string that getData passes to the service, so only
            // replies to that request are parsed here.
            if ("getKnowledgeSampleRecordList".equals(url)) {
                // code and msg are fields inherited from RequestCallBackModel, read after
                // super.onSuccess; 0 means the reply is parsed and shown, and any other value
                // shows msg as a toast.
                if (code == 0) {
                    SampleCategoryBean kSampleCategory = JsonTools.fromJson(result, SampleCategoryBean.class);
                    updateView(kSampleCategory);
                } else {
                    ToastUtil.showToast(KnowledgeSampleCategoryActivity.this, msg);
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            // On failure the no-data view is shown, but the list keeps whatever it held before.
            mNoDataView.setVisibility(View.VISIBLE);
            mCategoryExl.onRefreshComplete();
            AnimationLoadingDialog.CloseProgressDialog();
        }
    };



    /**
     * 更新界面
     *
     * @param SampleCategory
     */
    private void updateView(SampleCategoryBean SampleCategory) {
        if (SampleCategory != null) {
            // The list field is replaced by the bean's own list, which may be null; a null or
            // empty list shows the no-data view.
            mSampleCategoryList = SampleCategory.getData();
            if (mSampleCategoryList != null && mSampleCategoryList.size() > 0) {
                mNoDataView.setVisibility(View.GONE);
            } else {
                mNoDataView.setVisibility(View.VISIBLE);
            }
        } else {
            mNoDataView.setVisibility(View.VISIBLE);
        }
        // When the bean was null, the previous list reference is passed to the adapter again.
        mAdapter.setData(mSampleCategoryList);
        // Expands every group after each load so all samples are visible without tapping; for
        // example, three categories expand groups 0 to 2.
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            mCategoryExl.getRefreshableView().expandGroup(i);
        }
    }
}
