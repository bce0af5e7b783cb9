/*
 * Splash screen that shows the app version and loads the saved user id, name, unit and duty into
 * Constants. After about two seconds it starts MainActivity and finishes.
 */
package com.ixvivel.mobiletzgl.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.mobiletzgl.R;
import com.ixvivel.xmxtcommonlib.Constants;

public class WellcomeActivity extends Activity {
	private TextView tv_version;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wellcome);
		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_version.setText("版本号："+PhoneUtil.getVerName(this));
		SharedPreferences share = getSharedPreferences("sp_Mobile_XMXT",
				MODE_PRIVATE);
		// The id and name come from sp_Mobile_XMXT, and the unit and duty from PreferenceUtil; any
		// missing value becomes "".
		Constants.USER_ID = share.getString("user_id", "");
		
		Constants.USER_NAME = share.getString("user_name", "");
		
		Constants.USER_NUIT = PreferenceUtil.getString("user_unit", "");
		
		Constants.USER_DUTY = PreferenceUtil.getString("user_duty", "");
		
		sleep();
	}

	// 线程等待
	private long sleepTime = 2000;

	private void sleep() {
		new Thread() {
			@Override
			public void run() {
				long start = System.currentTimeMillis();
				// The wait loops on a background thread, so the UI thread stays free while the
				// splash is shown; startActivity and finish are then called from that thread.
				while (System.currentTimeMillis() - start < sleepTime) {
					// 等待
				}
				Intent intent = new Intent(WellcomeActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
			}
		}.start();
	}
}
