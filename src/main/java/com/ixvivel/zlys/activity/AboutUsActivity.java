/*
 * Shows the About screen with the app's version name and a link to the service agreement. Tapping
 * that row opens WebActivity with tag 4 and a URL built by ServerConst.getNewFullURL. Tapping the
 * back icon closes the screen.
 */
package com.ixvivel.zlys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.zlys.R;
import com.ixvivel.xmxtcommonlib.net.ServerConst;

/**
 * 关于我们
 *
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        setTitle(getResources().getString(R.string.about_us));
        initView();

    }

    private void initView() {

        // Routes taps on the service row to this activity's onClick.
        findViewById(R.id.sevice_ll).setOnClickListener(this);
        TextView verTxt = findViewById(R.id.tv_version);
        // The label reads "当前版本 V" followed by the version name from PhoneUtil.
        verTxt.setText("当前版本 V" + PhoneUtil.getVerName(context));
    }

    @Override
    public void onClick(View v) {
        if (R.id.sevice_ll == v.getId()) {
            Intent intent =new Intent(AboutUsActivity.this,WebActivity.class);
            // WebActivity receives both the "tag" extra and the "url" extra.
            intent.putExtra("tag",4);
            intent.putExtra("url",ServerConst.getNewFullURL("/appview/fwxyshow.aspx?partype=zlys"));
            startActivity(intent);
        }else if(R.id.iv_common_back == v.getId()){
            finish();
        }
    }
}
