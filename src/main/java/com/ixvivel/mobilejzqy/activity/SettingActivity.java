/*
 * A settings screen with three rows: check for app updates, exit the app after confirming, and
 * open the about page. Clicks go first to BaseActivity's handler and are then dispatched by view
 * id.
 */
package com.ixvivel.mobilejzqy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobile_xmxt.activity.AboutUsActivity;
import com.ixvivel.mobilejzqy.JzqyApplication;
import com.ixvivel.molilejzqy.R;
import com.ixvivel.update.CheckAppUpdate;

/**
 * 设置页面
 *
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout rl_update;
	private RelativeLayout rl_exit;
	private RelativeLayout rl_about_us;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_jzqy);
		rl_exit = (RelativeLayout) findViewById(R.id.rl_exit);
		rl_about_us = (RelativeLayout) findViewById(R.id.rl_about_us);
		rl_update = (RelativeLayout) findViewById(R.id.rl_update);
		rl_update.setOnClickListener(this);
		rl_exit.setOnClickListener(this);
		rl_about_us.setOnClickListener(this);
		setTitle(getResources().getString(R.string.setting));

	}

	@Override
	public void onClick(View v) {
		// The base handler runs before the id checks below; a tap on the title finishes this
		// screen.
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.title_name) {
			finish();
		} else if (id == R.id.rl_update) {
			CheckAppUpdate update = new CheckAppUpdate(this, true);
			// The update check runs as a Runnable on a new thread, off the UI thread.
			new Thread(update).start();
		} else if (id == R.id.rl_exit) {
			// 退出前确认
			confirmExit();
		} else if (id == R.id.rl_about_us) {
			Intent intent = new Intent(this, AboutUsActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 退出提示
	 */
	private void confirmExit() {
		// Only the confirm button calls the application's exit. Cancel only closes the dialog.
		new SimpleDialog(context, "提示", "确认退出系统？", "取消", "确定", true).SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

					@Override
					public void onMySure() {
						JzqyApplication.getInstance().exit();

					}

					@Override
					public void onMyCancle() {

					}
				});
	}

}
