/*
 * A settings screen with four actions: back closes it, update shows a fixed "already latest
 * version" toast, about opens AboutUsActivity, and exit calls the application's exit.
 */
package com.ixvivel.zlys.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.zlys.R;
import com.ixvivel.zlys.ZlysApplication;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private Context context;

	private TextView title_name;

	private RelativeLayout rl_about_us, rl_exit, rl_update;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initView();
	}

	/**
	 * 初始化界面的控件对象
	 */
	private void initView() {
		context = this;
		title_name = (TextView) findViewById(R.id.title_name);
		rl_exit = (RelativeLayout) findViewById(R.id.rl_exit);
		rl_about_us = (RelativeLayout) findViewById(R.id.rl_about_us);
		rl_update = (RelativeLayout) findViewById(R.id.rl_update);
		findViewById(R.id.title_back).setOnClickListener(this);
		rl_exit.setOnClickListener(this);
		rl_about_us.setOnClickListener(this);
		rl_update.setOnClickListener(this);
		// The title text comes from the string resource rather than from setTitle.
		title_name.setText(getResources().getString(R.string.setting));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_back) {
			finish();
		} else if (v.getId() == R.id.rl_update) {
			// No version check is made here; the toast is always the same.
			Toast.makeText(getApplicationContext(), "已是最新版本", Toast.LENGTH_SHORT).show();
		} else if (v.getId() == R.id.rl_about_us) {
			Intent intent = new Intent(this, AboutUsActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.rl_exit) {
			// Exit goes through the application singleton instead of finishing only this screen.
			ZlysApplication.getInstance().exit();
		}
	}
}
