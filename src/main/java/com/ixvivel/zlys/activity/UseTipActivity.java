/*
 * Shows a fixed usage-tips screen for taking photos, titled from the use_tip string; its one
 * action is the title back button, which closes the screen.
 */
package com.ixvivel.zlys.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.zlys.R;

/**
 * 拍摄图片时的使用提示
 */
public class UseTipActivity extends BaseActivity implements View.OnClickListener {
    private TextView title_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_tip_zlys);
        title_name = (TextView) findViewById(R.id.title_name);
        findViewById(R.id.title_back).setOnClickListener(this);
        title_name.setText(getResources().getString(R.string.use_tip));
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so other ids are ignored.
        if (v.getId() == R.id.title_back) {
            finish();
        }
    }
}
