/*
 * Shows an about screen: it fills in the app version label and registers the activity itself as
 * click listener for an agreement row and four phone-number views, and onClick then routes each
 * click by view id. The agreement row opens WebViewActivity with its title and server URL passed
 * as "title" and "url" extras. Each phone view dials its own displayed text, so the number called
 * is whatever that view shows.
 */
package com.ixvivel.mobile_xmxt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.IntentDocumentView;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.xmxtcommonlib.net.ServerConst;

public class AboutUsActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us_xmxt);
        setTitle(getResources().getString(R.string.about_us));
        initView();
    }

    private void initView() {
        findViewById(R.id.sevice_ll).setOnClickListener(this);
        TextView versionTv=(TextView)findViewById(R.id.tv_version);
        // The version name is read at runtime through PhoneUtil, so the label follows the
        // installed build rather than a fixed string.
        versionTv.setText("当前版本 V"+ PhoneUtil.getVerName(context));
        findViewById(R.id.service_tel_one).setOnClickListener(this);
        findViewById(R.id.service_tel_two).setOnClickListener(this);
        findViewById(R.id.sel_tel_one).setOnClickListener(this);
        findViewById(R.id.sel_tel_two).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Branches are tested in order, and an id that matches none of them does nothing.
        if (R.id.sevice_ll==v.getId()) {
            Intent intent=new Intent(this, WebViewActivity.class);
            intent.putExtra("title", "用户协议和隐私政策");// 标题
            intent.putExtra("url", ServerConst.getNewFullURL("/appview/fwxyshow?partype=gczl")); // 用户协议
            startActivity(intent);
        }else if (R.id.service_tel_one==v.getId()){
            // The clicked view is cast to TextView and its trimmed text becomes the number, so
            // spaces around it in the layout never reach the call intent.
            startActivity(IntentDocumentView.getCallIntent(((TextView)v).getText().toString().trim()));
        }else if (R.id.service_tel_two == v.getId()) {
            startActivity(IntentDocumentView.getCallIntent(((TextView)v).getText().toString().trim()));
       }else if (R.id.sel_tel_one == v.getId()) {
            startActivity(IntentDocumentView.getCallIntent(((TextView)v).getText().toString().trim()));
        }else if (R.id.sel_tel_two == v.getId()) {
            startActivity(IntentDocumentView.getCallIntent(((TextView)v).getText().toString().trim()));
        } else if (R.id.iv_common_back == v.getId()) {
            finish();
        }
    }
}
