/*
 * Application object that, at startup, opens the shared preferences, may replace the release
 * server URL with a saved value, sets a working folder, opens the user database and copies a
 * bundled database from assets. It also keeps a list of activities that screens add and remove
 * themselves from, so the app can finish them all at once, and it holds message-code constants and
 * the version flag mVerEnum. copyDataBase reads mVerEnum once during onCreate, so changing the
 * flag later does not change where the copy went.
 */
package com.ixvivel.mobilewzys;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.mobilewzys.db.WzysUserDBHelper;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.net.ServerConst;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class WZYSApplication extends Application {

	/**
	 * Set in onCreate; getInstance hands it out.
	 */
	private static WZYSApplication instance;
	public static final int WZYS_UPDATE = 2003, WZYS_SDLR = 2004,
			NOTIFY = 2005, NOTIFY_NEW = 2007, WZ_NAME = 2006;
	public static final int HZ_DETAIL = 1001;
	public static final int UPDATE_MESSAGE_NUMBER = 102001, UPDATE_MESSAGE_NUMBER_NEW = 102003,
			UPDATE_MESSAGE_NUMBER_READ = 102008;
	/** 退出程序 */
	public static final int LOGOUT = 2002;

	private List<Activity> activities = new LinkedList<Activity>();

	public static final int WHAT_SHOW_PROGRESS = 9999;
	public static final int WHAT_CLOSE_PROGRESS = 9998;
	public static final int CHANGE_PROJECT = 9992;
	public static final int UPDATE_PROJECT = 9993;

	public static VerEnum mVerEnum = VerEnum.MobileWZYS;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		PreferenceUtil.init(this, "sp_Mobile_XMXT");// SharedPreferences,通用一个
		// A non-empty saved "sp_xmxt_url" overrides the static release URL in ServerConst for the
		// rest of the process; an empty or absent value leaves it as it was.
		if (!TextUtils.isEmpty(PreferenceUtil.getString("sp_xmxt_url", ""))){
			ServerConst.XMXT_NET_RELEASE_URL=PreferenceUtil.getString("sp_xmxt_url", "");
		}
		// setWorkPath is called before copyDataBase, which reads getWorkPath to find the
		// MobileWZYS target folder.
		FileUtil.setWorkPath(this, "JKY/Mobile_wzys/");
		WzysUserDBHelper.getInstance().open();
		copyDataBase("wzys.db");
	}

	/**
	 * 复制底层数据库
	 * @param dataBaseName
	 */
	private void copyDataBase(String dataBaseName) {
		// The asset is copied only when the target file is missing, so an existing database is
		// never replaced, even by a newer asset. The folder is getWorkPath for MobileWZYS and
		// Constants.APP_FLOADER for MobileXMXT; any other version copies nothing.
		if (mVerEnum == VerEnum.MobileWZYS){
			File path = new File(FileUtil.getWorkPath());
			if (!path.exists())
				path.mkdirs();
			File file = new File(path, dataBaseName);
			if (!file.exists()) {
				FileOutputStream fos = null;
				InputStream is = null;
				try {
					file.createNewFile();
					fos = new FileOutputStream(file);
					AssetManager am = getAssets();
					is = am.open(dataBaseName);
					byte[] buffer = new byte[2048];
					int count = -1;
					while ((count = is.read(buffer)) != -1) {
						fos.write(buffer, 0, count);
					}
				} catch (IOException e) {
					e.printStackTrace();
					// The partial file is deleted on I/O failure so that it is missing on the next
					// start and the copy runs again.
					file.delete();
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (fos != null) {
						try {
							fos.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		else if (mVerEnum == VerEnum.MobileXMXT){
			File path = new File(Constants.APP_FLOADER);
			if (!path.exists())
				path.mkdirs();
			File file = new File(path, dataBaseName);
			if (!file.exists()) {
				FileOutputStream fos = null;
				InputStream is = null;
				try {
					file.createNewFile();
					fos = new FileOutputStream(file);
					AssetManager am = getAssets();
					is = am.open(dataBaseName);
					byte[] buffer = new byte[2048];
					int count = -1;
					while ((count = is.read(buffer)) != -1) {
						fos.write(buffer, 0, count);
					}
				} catch (IOException e) {
					e.printStackTrace();
					file.delete();
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (fos != null) {
						try {
							fos.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the object stored by onCreate; if onCreate has not run yet, a bare object is made
	 * with new, not the one the platform set up.
	 */
	public static WZYSApplication getInstance() {
		if (instance == null) {
			instance = new WZYSApplication();
		}
		return instance;
	}

	/** 设置软件版本 */
	public static void setVerEnum(Context context, VerEnum verEnum) {
		// The context argument is not used; only the static flag changes.
		mVerEnum = verEnum;
	}

	/**
	 * 添加Activity到容器中
	 * @param activity
	 */
	public void addActivityToList(Activity activity) {
		// Null or finishing entries are pruned on every add, and an activity already present is
		// not added a second time.
		for (Iterator<Activity> it = activities.iterator(); it.hasNext(); ) {
			Activity old = it.next();
			if (old == null || old.isFinishing()) {
				it.remove();
			}
		}
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	/**
	 * 从列表中移除该Activity
	 * @param activity
	 */
	public void removeActivityFromList(Activity activity) {
		if (activities.contains(activity)) {
			activities.remove(activity);
		}
	}

	/** 遍历所有Activity并finish */
	public void finishAllActivity() {
		// Activities already finishing are skipped, and no entry is removed from the list here.
		for (Activity activity : activities) {
			if (activity != null) {
				if (activity.isFinishing()) {
					continue;
				}
				activity.finish();
			}
		}
	}

	/** 遍历所有Activity并销毁 */
	public void exit() {
		for (Activity activity : activities) {
			if (activity != null) {
				activity.finish();
			}
		}
		// Ends the process with status 0 right after finish is requested on each listed activity.
		System.exit(0);
	}

	/**
	 * 隐藏输入法视图
	 * @param activity
	 */
	public void hideInputMethod(Activity activity) {
		// Without a focused view there is no window token to pass, so nothing is hidden.
		// HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
		View focus = activity.getCurrentFocus();
		if (focus == null) {
			return;
		}
		InputMethodManager manager = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(
				focus.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
