/*
 * Shows the categories as a grid and opens XzjdActivity for the one tapped. onCreate reads the
 * "type" extra, sets up the grid, then requests categories with an empty type name. A successful
 * "getSafeType" response with code 1 replaces mList and refreshes the adapter. A tap forwards the
 * type, the category name and the category id, which are the extras XzjdActivity reads.
 */
package com.ixvivel.cloudaqjc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.android.volley.VolleyError;
import com.ixvivel.activity.net.MobileEduService;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.adapter.XzlbAdapter;
import com.ixvivel.cloudaqjc.bean.XzlbBean;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.util.JsonTools;

import java.util.ArrayList;
import java.util.List;

public class XzlbActivity  extends BaseActivity {
    private XzlbAdapter mAdapter;
    private List<XzlbBean.DataBean> mList = new ArrayList<>();

    private GridView mLbGv;

    private String mTypeName = "";
    private Button mNewCheck;
    private String mType = "0";

    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String response, String method) {
            super.onSuccess(response, method);
            if ("getSafeType".equals(method) && code == 1) {
                System.out.println("zlw=安全交底==result = " + response);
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
        setContentView(R.layout.activity_aqjd_xzlb);
        // The "0" default is replaced by whatever the intent carries. The value is passed
        // unchanged to XzjdActivity, where "0" selects the NewJdActivity route.
        mType = getIntent().getStringExtra("type");
        initView();
        getData();
    }

    private void getData(){
        // mTypeName is never changed from "", so the request always sends an empty type name.
        MobileEduService.getInstance( this ).getSafeType(mTypeName, "getSafeType",listener );
    }

    private void initView(){
        setTitle("选择类别");
        mLbGv = (GridView) findViewById(R.id.lb_gv);
        mAdapter = new XzlbAdapter(XzlbActivity.this,mList);
        mLbGv.setAdapter(mAdapter);

        mLbGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unlike the pull-to-refresh list, the GridView has no offset, so the position
                // indexes mList directly.
                String jdId = mList.get(position).getId();
                String typName = mList.get(position).getTypeName();
                Intent intent = new Intent(XzlbActivity.this,XzjdActivity.class );
                intent.putExtra("type",mType);
                intent.putExtra("lbname",typName);
                intent.putExtra("id", jdId);
                startActivity(intent);
            }
        });

    }

    private void parseData(String response) {
        XzlbBean bean = JsonTools.fromJson(response, XzlbBean.class);
        if (bean != null) {
            // The list is replaced rather than filled, keeping the click handler and the adapter
            // on the same data; a null parse result leaves both unchanged.
            mList = bean.getData();
            mAdapter.setData(mList);
        }
    }
}
