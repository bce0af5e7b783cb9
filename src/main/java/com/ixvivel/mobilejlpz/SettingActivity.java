/*
 * Settings screen whose title acts as a back button and whose three rows start an update check on
 * a new thread, open the about page, or ask for confirmation before exiting the whole app through
 * the application object.
 */
package com.ixvivel.mobilejlpz;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivel.PZApplication;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.update.CheckAppUpdate;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout rl_update;
	private RelativeLayout rl_about_us;
	private RelativeLayout rl_exit;
	private TextView title_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_jlpz);
		initView();
	}

	private void initView() {
		rl_update = (RelativeLayout) findViewById(R.id.rl_update);
		rl_about_us = (RelativeLayout) findViewById(R.id.rl_about_us);
		rl_exit = (RelativeLayout) findViewById(R.id.rl_exit);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("设置");
		title_name.setOnClickListener(this);
		rl_update.setOnClickListener(this);
		rl_about_us.setOnClickListener(this);
		rl_exit.setOnClickListener(this);
	}

	/**
	 * Starts the given activity with no extras, leaving this screen on the back stack.
	 */
	private void startNextActivity(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_update:
			// The update check is a Runnable started on its own thread, so it runs off the UI
			// thread.
			new Thread(new CheckAppUpdate(this, true)).start();
			break;
		case R.id.rl_about_us:
			startNextActivity(AboutUsActivity.class);
			break;
		case R.id.rl_exit:
			exit();
			break;
		// Tapping the title closes this screen.
		case R.id.title_name:
			finish();
			break;
		}

	}

	/**
	 * The app exits through PZApplication only when the user confirms; the cancel handler is
	 * empty.
	 */
	private void exit() {
		new SimpleDialog(context, "提示", "确定退出？", "取消", "确定", false)
				.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

					@Override
					public void onMySure() {
						PZApplication.getInstance().exit();
					}

					@Override
					public void onMyCancle() {
					}

				});
	}

}
