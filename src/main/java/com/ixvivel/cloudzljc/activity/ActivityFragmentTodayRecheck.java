/*
 * Shows today's recheck records. It sets the title to the label plus the current date from
 * TimeUtil.longToDate4, then puts a new TodayRecheckActivit_new fragment into R.id.fl_main.
 */
package com.ixvivel.cloudzljc.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ixvivel.cloudzljc.util.TimeUtil;
import com.ixvivel.commonlib.activity.BaseFragmentActivity;
import com.ixvivel.mobilecloudzljc.R;

/**
 * 今日复查
 */
public class ActivityFragmentTodayRecheck extends BaseFragmentActivity {

	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zljc_today_recheck_record);
		fragmentManager = getSupportFragmentManager();
		initView();
	}

	// 今日复查
	private void initView() {
		setTitle("今日复查  " + TimeUtil.longToDate4(System.currentTimeMillis()));
		TodayRecheckActivit_new fragtoday = new TodayRecheckActivit_new();

		// replace() clears any fragment already in fl_main, so the container ends up holding only
		// this one.
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.fl_main, fragtoday);
		fragmentTransaction.commit();

	}
}
