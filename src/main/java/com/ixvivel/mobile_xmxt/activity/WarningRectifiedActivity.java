/*
 * Shows the detail of one warning awaiting rectification. It reads the warning id from the
 * launching intent, asks MobileEduService for the detail, and fills seven text views from the
 * parsed reply, plus the label of the operation row. The reply also supplies a web url and an
 * approved id. The operation row's click handler forwards both, with the warning id, to
 * WarningOpereateActivity. onCreate must bind the views before initView and getData run, because
 * the response callback writes straight into the bound fields.
 */
package com.ixvivel.mobile_xmxt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.ixvivel.mobile_xmxt.bean.WarningRectifiedBean;

/**
 * 预警待整改详情页
 */
public class WarningRectifiedActivity extends BaseActivity {
    @BindView(R.id.zlmc_tv)
    TextView zlmcTv;
    @BindView(R.id.mbmc_tv)
    TextView mbmcTv;
    @BindView(R.id.mbbh_tv)
    TextView mbbhTv;
    @BindView(R.id.dtgcmc_tv)
    TextView dtgcmcTv;
    @BindView(R.id.fxlb_tv)
    TextView fxlbTv;
    @BindView(R.id.fxdj_tv)
    TextView fxdjTv;
    @BindView(R.id.yjsj_tv)
    TextView yjsjTv;
    @BindView(R.id.cz_tv)
    TextView czTv;
    /**
     * Taken from the "rectifiedId" intent extra; if the launcher left it out it is null and is
     * passed on as-is to the request and the next screen.
     */
    private String mRectifiedId;
    /**
     * Set only by parseData after a successful reply; until then, like approvedId, it is null.
     */
    private String mWebUrl;
    private String approvedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warning_rectified);
        // Binding must happen before getData, since parseData writes into these fields as soon as
        // the reply arrives.
        ButterKnife.bind(this);

        initView();
        getData();
    }

    private void initView() {
        mRectifiedId = getIntent().getStringExtra("rectifiedId");
        System.out.println("zlw=====mRectifiedId = " + mRectifiedId);
        setTitle("预警待整改");
        // The activity itself is the listener; onClick filters on R.id.ll_cz.
        findViewById(R.id.ll_cz).setOnClickListener(this);
    }

    private void getData() {
        // The method string tags the request, and the listener compares it to pick this reply out.
        MobileEduService.getInstance(this).getWarnRecDetail(mRectifiedId, "getWarnRecDetail", listener);
    }

    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String t, String method) {
            super.onSuccess(t, method);
            // code and data are filled by the RequestCallBackModel super call; only code 0 is
            // parsed, so any other code leaves the views empty.
            if ("getWarnRecDetail".equals(method) && code == 0) {
                System.out.println("zlw=预警待整改==getWarnRecDetail = " + t);
                parseData(data);
            }

        }

        @Override
        public void onFailed(VolleyError volleyError) {
            super.onFailed(volleyError);
        }
    };

    private void parseData(String json) {
        // The data part is parsed as a single DataBean; a null result leaves the views and the
        // stored url and id unchanged.
        WarningRectifiedBean.DataBean item = JsonTools.fromJson(json, WarningRectifiedBean.DataBean.class);

        if (item != null) {
            zlmcTv.setText(item.getDataName());
            mbmcTv.setText(item.getTemplateName());
            mbbhTv.setText(item.getTemplateNum());
            dtgcmcTv.setText(item.getMonomerName());
            fxlbTv.setText(item.getEarlyWarningType());
            fxdjTv.setText(item.getRiskLeve());
            yjsjTv.setText(item.getDate());

            mWebUrl = item.getWebUrl();
            approvedId = item.getApprovedId();
            // 操作 1为查看，其他为开始整改
            if (item.getOperation() == 1) {
                czTv.setText("查看");
            } else {
                czTv.setText("开始整改");
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.ll_cz) {
            // Forwards whatever mWebUrl and approvedId hold now, which is null if the detail has
            // not arrived yet.
            Intent intent = new Intent(this, WarningOpereateActivity.class);
            intent.putExtra("rectifiedId", mRectifiedId);
            intent.putExtra("approvedId", approvedId);
            intent.putExtra("url", mWebUrl);
            startActivity(intent);
        }
    }
}
