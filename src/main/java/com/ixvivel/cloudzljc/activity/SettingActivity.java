/*
 * Shows the settings screen, with a title bar and rows for update, exit and about. The activity is
 * the single click listener and dispatches on view id: update shows a toast, back finishes, about
 * opens AboutUsActivity, and exit asks for confirmation through a SimpleDialog.
 */
package com.ixvivel.cloudzljc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.mobile_xmxt.activity.AboutUsActivity;

public class SettingActivity extends Activity implements View.OnClickListener {

    private RelativeLayout rl_update, rl_exit, rl_about_us;
    private ImageButton title_back;
    private TextView title_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        title_back = (ImageButton) findViewById(R.id.title_back);
        title_name = (TextView) findViewById(R.id.title_name);

        rl_update = (RelativeLayout) findViewById(R.id.rl_update);
        rl_exit = (RelativeLayout) findViewById(R.id.rl_exit);
        rl_about_us = (RelativeLayout) findViewById(R.id.rl_about_us);

        title_back.setOnClickListener(this);
        rl_update.setOnClickListener(this);
        rl_exit.setOnClickListener(this);
        rl_about_us.setOnClickListener(this);

        // The title bar is shared with other screens, so its back button and title are made
        // visible here and given this screen's name.
        title_name.setText(getResources().getString(R.string.setting));
        title_back.setVisibility(View.VISIBLE);
        title_name.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_update) {
            Toast.makeText(getApplicationContext(), "已是最新版本",
                    Toast.LENGTH_SHORT).show();

        } else if (v.getId() == R.id.title_back) {
            finish();
        } else if (v.getId() == R.id.rl_exit) {
            confirmExit();
        } else if (v.getId() == R.id.rl_about_us) {
            startActivity(new Intent(SettingActivity.this,
                    AboutUsActivity.class));
        }
    }

    /**
     * Only the confirm button acts. It finishes this screen, then sends MobileZljcApplication.EXIT
     * through AppObserverUtils with null arguments so registered observers can respond. Cancel
     * does nothing in this callback.
     */
    private void confirmExit() {
        SimpleDialog dialog = new SimpleDialog(this, "提示", "确认退出系统？", "取消",
                "确定", true);
        dialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
            @Override
            public void onMySure() {
                SettingActivity.this.finish();
                // 通知退出系统
                AppObserverUtils.notifyDataChange(MobileZljcApplication.EXIT, null, null);
            }

            @Override
            public void onMyCancle() {

            }
        });
    }
}
