/*
 * Shows the about screen: a label with the app version and a service row that opens a web page in
 * WebActivity. The activity is its own click listener, and onClick picks the action by view id.
 */
package com.ixvivel.cloudaqjc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.xmxtcommonlib.net.ServerConst;

/**
 * 功 能：关于我们
 */
public class AboutUsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about_us);
        setTitle(getResources().getString(R.string.about_us));

        initView();
    }
    private void initView(){
        // The activity itself is registered as the listener, so taps on this row arrive in onClick
        // below.
        findViewById(R.id.sevice_ll).setOnClickListener(this);

        TextView tv_version = findViewById(R.id.tv_version);
        // The label is the fixed prefix plus the version name; a version name of "1.2.0" shows
        // "当前版本 V1.2.0".
        tv_version.setText("当前版本 V"+ PhoneUtil.getVerName(context));
    }

    @Override
    public void onClick(View v) {
        if (R.id.sevice_ll == v.getId()) {
            Intent it = new Intent(AboutUsActivity.this, WebActivity.class);
            // Both extras go with the intent under the keys "tag" and "url"; the URL is the
            // relative page path resolved by ServerConst.getNewFullURL.
            it.putExtra("tag",4);
            it.putExtra("url",ServerConst.getNewFullURL("/appview/fwxyshow.aspx?partype=aqjc"));
            startActivity(it);
        }else if (R.id.iv_common_back == v.getId()){
            finish();
        }

    }
}
