/*
 * Splash screen that shows the app version and copies the stored user ID, name, unit and duty into
 * Constants. After about two seconds it starts MainActivity_jlpz and finishes.
 */
package com.ixvivel.mobilejlpz;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.xmxtcommonlib.Constants;

public class WellcomeActivity_jlpz extends BaseActivity {
	/**
	 * Minimum time the splash stays up, in milliseconds.
	 */
	private long sleepTime = 2000;
	private TextView tv_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wellcome_jlpz);
		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_version.setText("版本号：" + PhoneUtil.getVerName(context));
		SharedPreferences sp;
		sp = getSharedPreferences("sp_Mobile_XMXT",
				MODE_PRIVATE);
		// An empty string means no user is logged in, which is how SwapProjectActivity reads an
		// empty USER_ID.
		Constants.USER_ID = sp.getString("user_id", "");
		Constants.USER_NAME = sp.getString("user_name", "");
		// 获取单位以及职等信息
		Constants.USER_NUIT = PreferenceUtil.getString("user_unit", "");
		Constants.USER_DUTY = PreferenceUtil.getString("user_duty", "");

		// 保证启动页执行两秒
		sleep();
	}

	/**
	 * 启动页，保证执行一定的时间（2s）
	 */
	private void sleep() {
		new Thread() {
			@Override
			public void run() {
				// Spins on a background thread until sleepTime has passed, so the main thread
				// stays free to draw the splash; for example, a start at 1000 ms exits once the
				// clock reaches 3000 ms.
				long start = System.currentTimeMillis();
				while (true) {
					long end = System.currentTimeMillis();
					if (end - start < sleepTime) {
					} else {
						break;
					}
				}
				Intent i = new Intent(context, MainActivity_jlpz.class);
				startActivity(i);
				finish();
			}
		}.start();
	}
}
