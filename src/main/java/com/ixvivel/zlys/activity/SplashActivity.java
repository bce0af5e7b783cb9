/*
 * Starts the app by copying stored user details into the shared Constants and placing the text and
 * button by screen height. It also copies the bundled database from assets into the app folder on
 * a background thread when the file is missing. MainActivity is opened either by a delayed handler
 * message after two seconds or by tapping the button. Both paths go through toMain, which removes
 * the pending message and returns once the activity is finishing, so only one of them starts
 * MainActivity.
 */
package com.ixvivel.zlys.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.zlys.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 欢迎页
 */
public class SplashActivity extends Activity {

	/**
	 * Code of the delayed message; handleMessage ignores it and calls toMain for any message, but
	 * removeMessages needs this same value to cancel the pending one.
	 */
	private static final int WHAT = 273;
	/**
	 * Delay before leaving the splash: 2 * 1000 = 2000 ms.
	 */
	private static final long DELAT_TIME = 2 * 1000;

	private TextView textView;
	private Button gotoMain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		SharedPreferences sp = getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE);
		
		// The first three fields come from the "sp_Mobile_XMXT" preferences and the other two
		// through PreferenceUtil; a missing key gives "" or 0.
		Constants.USER_ID = sp.getString("user_id", "");
		Constants.USER_NAME = sp.getString("user_name", "");
		Constants.USER_TYPE = sp.getInt("user_type", 0);
		Constants.USER_NUIT = PreferenceUtil.getString("user_unit", "");
		Constants.USER_DUTY = PreferenceUtil.getString("user_duty", "");
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenHeight = dm.heightPixels;

		textView = (TextView) findViewById(R.id.textView);
		gotoMain = (Button) findViewById(R.id.goto_main);

		RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) textView.getLayoutParams();
		// Margins scale with screen height; for a 1920 px tall screen the text gets a 480 px top
		// margin and the button 240 px.
		layoutParams1.topMargin = screenHeight / 4;
		textView.setLayoutParams(layoutParams1);
		RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) gotoMain.getLayoutParams();
		layoutParams2.topMargin = screenHeight / 8;
		gotoMain.setLayoutParams(layoutParams2);
		mHandler.sendEmptyMessageDelayed(WHAT, DELAT_TIME);
		// 判断数据库和数据文件夹是否存在
		ifDataBaseExist();

		gotoMain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toMain();
			}
		});
	}

	/**
	 * 判断数据库和数据文件夹是否存在
	 */
	private void ifDataBaseExist() {
		// The folder must exist before copyDB creates its file, and copyDB appends the name to
		// this path directly, so the path is expected to end with a separator.
		final File destFile = new File(Constants.APP_FOLDER);
		if (!destFile.exists()) {// 如果文件夹不存在创建
			destFile.mkdirs();
		}
		// The asset copy runs off the main thread so onCreate isn't held up by it; the two-second
		// timer doesn't wait for it.
		new Thread() {
			public void run() {
				long t1 = System.currentTimeMillis();
				copyDB("zlys.db");
				long t2 = System.currentTimeMillis();
				System.out.println("拷贝库耗时：" + (t2 - t1) + "ms");

			};
		}.start();

	}

	/**
	 * 复制数据库方法
	 * 
	 * @param dbName
	 */
	private void copyDB(String dbName) {

		InputStream is = null;
		FileOutputStream fos = null;
		File destFile = new File(Constants.APP_FOLDER + dbName);
		// An existing file is kept as it is, so the copy only happens on the first launch or after
		// a failed copy removed the file.
		if (!destFile.exists()) {

			try {
				destFile.createNewFile();
				is = this.getAssets().open(dbName);
				fos = new FileOutputStream(destFile);
				byte[] buffer = new byte[2048];
				int length = -1;
				// read returns -1 at the end of the asset; a 5000-byte file is written as 2048,
				// 2048 and 904 bytes.
				while ((length = is.read(buffer)) != -1) {
					fos.write(buffer, 0, length);
				}
			} catch (IOException e1) {
				e1.printStackTrace();
				// A half-written file is removed so the exists check retries the copy on the next
				// launch.
				destFile.delete();
			} finally {
				try {
					if (is != null)
						is.close();
					if (fos != null)
						fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Drops the pending message so the handler can't open MainActivity after this activity is
		// destroyed.
		mHandler.removeMessages(WHAT);
	}

	private void toMain() {
		mHandler.removeMessages(WHAT);
		// After finish() has run, a second call, from the timer or another tap, stops here.
		if (isFinishing()) {
			return;
		}
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			toMain();
		};
	};
}
