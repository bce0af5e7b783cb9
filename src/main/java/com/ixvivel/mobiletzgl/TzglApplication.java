/*
 * Application object for the drawing-management build. onCreate stores the instance, sets up the
 * shared preferences file, replaces the release server address with a saved one when present, and
 * sets the working folder. It also keeps a list of live activities so that exit can finish them
 * all before ending the process. The static mVerEnum is read by TzglUserDBHelper.open to decide
 * whether this build's database may be opened.
 */
package com.ixvivel.mobiletzgl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.xmxtcommonlib.net.ServerConst;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 图纸管理的Application；在主程序里只用到 mVerEnum 和 setVerEnum
 */
public class TzglApplication extends Application {

	private static TzglApplication instance;

	private List<Activity> activities = new LinkedList<Activity>();

	public static VerEnum mVerEnum = VerEnum.MobileTZGL;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		PreferenceUtil.init(this, "sp_Mobile_XMXT");// SharedPreferences,通用一个
		// Only a non-empty saved address overrides ServerConst; a missing or empty preference
		// keeps the built-in value.
		if (!TextUtils.isEmpty(PreferenceUtil.getString("sp_xmxt_url", ""))){
			ServerConst.XMXT_NET_RELEASE_URL=PreferenceUtil.getString("sp_xmxt_url", "");
		}
		FileUtil.setWorkPath(this, "jky/Mobile_TZGL/");
	}

	public static TzglApplication getInstance() {
		if (instance == null) {
			instance = new TzglApplication();
		}
		return instance;
	}

	/** 设置软件版本 */
	public static void setVerEnum(Context context, VerEnum verEnum) {
		// The context argument is not used; only the static field changes.
		mVerEnum = verEnum;
	}

	/** 添加Activity到容器中 */
	public void addActivity(Activity activity) {
		// Before adding, entries that are null or already finishing are removed, so the list does
		// not keep ended activities.
		for (Iterator<Activity> it = activities.iterator(); it.hasNext(); ) {
			Activity old = it.next();
			if (old == null || old.isFinishing()) {
				it.remove();
			}
		}
		// The contains check stops an activity from being listed twice when it is added again.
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
		// The process ends right after the finish calls are issued, without waiting for the
		// activities' own teardown.
		System.exit(0);
	}
}
