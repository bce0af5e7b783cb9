/*
 * Shows the About screen with the app's version name and a clickable service row. Tapping that row
 * opens WebActivity on the agreement page; the back control closes the screen.
 */
package com.ixvivel.mobilejlpz;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.xmxtcommonlib.net.ServerConst;

/**
 * 关于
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
        findViewById(R.id.sevice_ll).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_version)).setText("当前版本 V" + PhoneUtil.getVerName(context));
    }

    /**
     * Handles both controls by view id. The service row sends tag 4 and a full URL that
     * ServerConst.getNewFullURL builds from the relative agreement path. The back control only
     * finishes.
     */
    @Override
    public void onClick(View v) {
        if (R.id.sevice_ll == v.getId()) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("tag", 4);
            intent.putExtra("url", ServerConst.getNewFullURL("/appview/fwxyshow.aspx?partype=jlpz"));
            startActivity(intent);
        } else if (R.id.iv_common_back == v.getId()) {
            finish();
        }
    }
}
