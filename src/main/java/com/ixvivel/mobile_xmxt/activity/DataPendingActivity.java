/*
 * Shows the details of one document awaiting approval and its approval steps, then hands off to
 * the approval screen. onCreate reads the id passed in "approvedId", sets up the steps list and
 * requests the details. The listener passes a successful reply (code 0) to parseData, which fills
 * the labels and the steps list and replaces approvedId, mWebUrl and operation with the server's
 * values. Tapping the operation row passes these values, plus an isLast flag taken from the last
 * step, to DataPendOpereateActivity and closes this screen.
 */
package com.ixvivel.mobile_xmxt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.ixvivel.activity.net.MobileEduService;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.util.JsonTools;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.adapter.SplcAdapter;
import com.ixvivel.mobile_xmxt.bean.DataPendingBean;

import java.util.ArrayList;
import java.util.List;

public class DataPendingActivity extends BaseActivity {

    @BindView(R.id.splc_tv)
    ListView splcTv;
    @BindView(R.id.ll_cz)
    LinearLayout llCz;
    @BindView(R.id.zlmc_tv)
    TextView zlmcTv;
    @BindView(R.id.mbmc_tv)
    TextView mbmcTv;
    @BindView(R.id.mbbh_tv)
    TextView mbbhTv;
    @BindView(R.id.dtgcmc_tv)
    TextView dtgcmcTv;
    @BindView(R.id.cjsj_tv)
    TextView cjsjTv;
    @BindView(R.id.cjr_tv)
    TextView cjrTv;
    @BindView(R.id.syj_tv)
    TextView syjTv;
    @BindView(R.id.zt_tv)
    TextView ztTv;
    @BindView(R.id.cz_tv)
    TextView czTv;
    /**
     * Starts as the intent extra and is replaced by the id in the server reply once parseData
     * runs.
     */
    private String approvedId; //资料id
    private SplcAdapter mAdapter;
    /**
     * Stays 1 until a reply arrives, so a tap before then forwards approval mode.
     */
    private int operation = 1;//1:可以审批，其他：只能查看
    /**
     * parseData replaces this with the list from the reply, and onClick reads that replaced list
     * rather than the adapter's copy.
     */
    private List<DataPendingBean.DataBean.ApprovalProcessBean> approvalProcess = new ArrayList<>();
    private String mWebUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_pending);
        ButterKnife.bind(this);
        approvedId = getIntent().getStringExtra("approvedId");
        System.out.println("dbg=====approvedId = " + approvedId);
        initView();
        getData();
    }

    private void initView() {
        setTitle("资料待审批");
        findViewById(R.id.ll_cz).setOnClickListener(this);
        mAdapter = new SplcAdapter(this, approvalProcess);
        splcTv.setAdapter(mAdapter);
    }

    /**
     * 获取资料待审批详情
     */
    private void getData() {
        // The reply arrives through listener, and the "getDatePendingDetail" tag is how its
        // onSuccess recognises this request.
        MobileEduService.getInstance(this).getDatePendingDetail(approvedId, "getDatePendingDetail", listener);
    }

    // 解析接口返回的数据
    private void parseData(String data) {
        // If the JSON cannot be mapped, dataBean is null and every label keeps its previous text.
        DataPendingBean.DataBean dataBean = JsonTools.fromJson(data, DataPendingBean.DataBean.class);
        if (dataBean != null) {
            zlmcTv.setText(dataBean.getDataName());
            mbmcTv.setText(dataBean.getTemplateName());
            mbbhTv.setText(dataBean.getTemplateNum());
            dtgcmcTv.setText(dataBean.getMonomerName());
            cjsjTv.setText(dataBean.getCreateTime());
            cjrTv.setText(dataBean.getCreateUser());
            syjTv.setText(dataBean.getUpLevel());
            approvedId = dataBean.getApprovedId();
            mWebUrl = dataBean.getWebUrl();
            approvalProcess = dataBean.getApprovalProcess();
            mAdapter.setData(approvalProcess);//审批流程适配器
            // A status outside -1..2 leaves the status label unchanged.
            if (dataBean.getStatus() == -1) {
                ztTv.setText("审批拒绝");
            } else if (dataBean.getStatus() == 0) {
                ztTv.setText("待审批");
            } else if (dataBean.getStatus() == 1) {
                ztTv.setText("审批中");
            } else if (dataBean.getStatus() == 2) {
                ztTv.setText("审批通过");
            }
            operation = dataBean.getOperation();
            //1:可以审批，其他：只能查看
            if (dataBean.getOperation() == 1) {
                czTv.setText("审批");
            } else {
                czTv.setText("查看");
            }
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.ll_cz) {
            // isLast becomes 1 only when the last step has a non-empty approver name. A null or ""
            // name gives 0, and so does an empty step list, which skips the check.
            int isLast = 0;
            if (approvalProcess.size() > 0) {
                if (approvalProcess.get(approvalProcess.size() - 1).getApprovedUserName() != null && !TextUtils.equals(approvalProcess.get(approvalProcess.size() - 1).getApprovedUserName(), "")) {
                    isLast = 1;// 1 是最后一个  0 不是最后一个
                } else {
                    isLast = 0;
                }
            }
            // If no reply has arrived yet, url is sent as null and operation as 1.
            startActivity(new Intent(this, DataPendOpereateActivity.class)
                    .putExtra("approvedId", approvedId)
                    .putExtra("url", mWebUrl)
                    .putExtra("operation", operation)
                    .putExtra("isLast", isLast));
            // Closing this screen means going back from the next screen skips past it.
            finish();
        }
    }

    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String methodName) {
            super.onSuccess(result, methodName);
            // Only the reply tagged by getData is handled here.
            if ("getDatePendingDetail".equals(methodName)) {
                // code and data are inherited from RequestCallBackModel and are read after
                // super.onSuccess has run. A non-zero code leaves the screen as it is.
                if (code == 0) {
                    parseData(data);//解析数据
                }
            }
        }

        @Override
        public void onFailed(VolleyError volleyError) {
            super.onFailed(volleyError);
        }
    };
}
