/*
 * Settings screen with back, about, update and exit rows, all handled by the single onClick by
 * view id. The update row starts CheckAppUpdate on a new thread against the /api/SYS/Update URL.
 * confirmExit sets up a SimpleDialog whose confirm button finishes the screen and posts a change
 * through AppObserverUtils.
 */
package com.ixvivel.cloudaqjc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.xmxtcommonlib.net.ServerConst;
import com.ixvivel.xmxtcommonlib.update.CheckAppUpdate;

/**
 * 设置
 */

public class SettingActivity extends Activity implements View.OnClickListener {

    private ImageButton title_back;
    private TextView title_name;
    private RelativeLayout rl_about_us;
    private RelativeLayout rl_exit;
    private RelativeLayout rl_update;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        title_back = (ImageButton) findViewById(R.id.title_back);
        title_name = (TextView) findViewById(R.id.title_name);
        rl_exit = (RelativeLayout) findViewById(R.id.rl_exit);
        rl_about_us = (RelativeLayout) findViewById(R.id.rl_about_us);
        rl_update = (RelativeLayout) findViewById(R.id.rl_update);

        title_back.setOnClickListener(this);
        rl_exit.setOnClickListener(this);
        rl_about_us.setOnClickListener(this);
        rl_update.setOnClickListener(this);

        title_name.setText(getResources().getString(R.string.setting));
    }

    @Override
    public void onClick(View v) {
        // Rows are told apart by view id, so a new row needs both a branch here and a
        // setOnClickListener call in onCreate.
        int id = v.getId();
        if (id == R.id.title_back) {
            finish();
        } else if (id == R.id.rl_exit) {
            confirmExit();
        } else if (id == R.id.rl_about_us) {
            startActivity(new Intent(this, AboutUsActivity.class));
        } else if (id == R.id.rl_update) {
            //检查更新
            String url = ServerConst.getNewFullURL("/api/SYS/Update");
            // CheckAppUpdate is run as a Runnable on its own thread instead of on the UI thread.
            Thread t = new Thread(new CheckAppUpdate(this, url,"34", true, 1));
            t.start();
        }
    }

    private void confirmExit() {

        SimpleDialog mySimpleDialog = new SimpleDialog(this, "提示！", "取消", "取消", "确定", true);

        mySimpleDialog
                .SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

                    @Override
                    public void onMySure() {
                        // The screen is finished first, then observers are notified with code 1000
                        // and two null arguments.
                        SettingActivity.this.finish();
						AppObserverUtils.notifyDataChange(1000, null, null);
                    }

                    @Override
                    public void onMyCancle() {

                    }
                });
    }
}
