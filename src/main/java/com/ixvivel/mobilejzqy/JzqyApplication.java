/*
 * Sets up the app on start: it opens the shared preferences, takes a saved server URL if there is
 * one, sets the work path and copies two bundled databases. It also keeps a static instance and a
 * list of open activities so exit() can finish them all and end the process.
 */
package com.ixvivel.mobilejzqy;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.xmxtcommonlib.net.ServerConst;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 见证取样单独版本的Application
 */
public class JzqyApplication extends Application {

	private static JzqyApplication instance;

	/**
	 * Activities registered through addActivity; exit() finishes them.
	 */
	private List<Activity> activities = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Preferences must be initialised before the saved URL can be read below.
		PreferenceUtil.init(this, "sp_Mobile_XMXT");// SharedPreferences,通用一个
		// A non-empty saved value replaces the release URL; an empty one keeps the default.
		if (!TextUtils.isEmpty(PreferenceUtil.getString("sp_xmxt_url", ""))){
			ServerConst.XMXT_NET_RELEASE_URL=PreferenceUtil.getString("sp_xmxt_url", "");
		}
		FileUtil.setWorkPath(this, "JKY/Mobile_JZQY/");
		// 复制底层数据库
		try {
			FileUtil.copySingleSystemdb(this, "jzqy.db");
			FileUtil.copySingleSystemdb(this, "zlys.db");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static JzqyApplication getInstance() {
		// Returns the instance set in onCreate, or builds a new object if none was set yet.
		if (instance == null) {
			instance = new JzqyApplication();
		}
		return instance;
	}

	/** 添加Activity到容器中 */
	public void addActivity(Activity activity) {
		// Removes null and finishing entries first, so the list does not keep closed activities.
		for (Iterator<Activity> it = activities.iterator(); it.hasNext(); ) {
			Activity old = it.next();
			if (old == null || old.isFinishing()) {
				it.remove();
			}
		}
		// The same activity added twice is stored once.
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	/** 遍历所有Activity并finish，退出程序 */
	public void exit() {
		for (Activity activity : activities) {
			if (activity != null) {
				activity.finish();
			}
		}
		// Ends the process after asking each tracked activity to finish.
		System.exit(0);
	}
}
