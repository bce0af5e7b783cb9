/*
 * Lists the items of one category in a pull-to-refresh list and opens the one tapped. onCreate
 * reads the "id", "type" and "lbname" extras, builds the list, then requests the items for that
 * category id. A successful "getAqjd" response with code 1 replaces mList and refreshes the
 * adapter and the no-data view. The "type" extra decides on tap whether the item opens
 * NewJdActivity or JdkDetailActivity.
 */
package com.ixvivel.cloudaqjc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.activity.net.MobileEduService;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.adapter.XzjdAdapter;
import com.ixvivel.cloudaqjc.bean.XzjdBean;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.util.JsonTools;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class XzjdActivity  extends BaseActivity {
    private XzjdAdapter mAdapter;
    private List<XzjdBean.DataBean> mList = new ArrayList<>();

    private String mLbId,mType;
    private String lbName;

    private PullToRefreshListView mJdlv;
    private Button mNewCheck;

    private View mNoDataView; //没有数据
    private TextView mNoDataTv;
    private View mNewCheckView;

    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String response, String method) {
            super.onSuccess(response, method);
            // The response is used only when its method tag matches this request and code equals
            // 1, read after super.onSuccess has run; other responses are ignored.
            if ("getAqjd".equals(method) && code == 1) {
                System.out.println("zlw=安全交底获取交底==result = " + response);
                parseData(response);
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aqjd_xzjd);
        mLbId = getIntent().getStringExtra("id");
        mType = getIntent().getStringExtra("type");
        lbName = getIntent().getStringExtra("lbname");
        initView();
        getData();
    }

    private void getData(){
        MobileEduService.getInstance( this ).getAqjd(mLbId, "getAqjd",listener );
    }

    private void initView(){
        setTitle(lbName);
        mJdlv = (PullToRefreshListView) findViewById(R.id.jd_lv);
        mNoDataView = findViewById(R.id.no_data_view);
        mNoDataTv = (TextView) findViewById(R.id.no_data_tv);
        mNoDataTv.setText(getResources().getText(R.string.no_data_tip));
        mAdapter = new XzjdAdapter(XzjdActivity.this,mList);
        mJdlv.setAdapter(mAdapter);
        mJdlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions run one ahead of mList, so the code subtracts 1: position 1 maps
                // to mList.get(0).
                String jdId = mList.get(position-1).getId();
                String libName = mList.get(position-1).getLibName();
                // The "type" extra must be present because it is compared here. "0" opens
                // NewJdActivity with the category id, item id and name; any other value opens
                // JdkDetailActivity with only the item id and name.
                if(mType.equals("0")){
                    Intent intent = new Intent(XzjdActivity.this,NewJdActivity.class);
                    intent.putExtra("lbid",mLbId);
                    intent.putExtra("jdid",jdId);
                    intent.putExtra("name",libName);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(XzjdActivity.this,JdkDetailActivity.class);
                    intent.putExtra("id",jdId);
                    intent.putExtra("name",libName);
                    startActivity(intent);
                }

            }
        });

    }

    private void parseData(String response) {
        // A null result from parsing leaves the list and views unchanged.
        XzjdBean bean = JsonTools.fromJson(response, XzjdBean.class);
        if (bean != null) {
            // mList is replaced rather than filled, so the click handler and the adapter read the
            // same new list.
            mList = bean.getData();
            // The no-data view is shown only when the server returns an empty list.
            if(mList.size() > 0){
                mNoDataView.setVisibility(View.GONE);
            } else{
                mNoDataView.setVisibility(View.VISIBLE);
            }
            mAdapter.setData(mList);

        }


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
