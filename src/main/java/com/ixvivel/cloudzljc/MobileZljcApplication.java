/*
 * Application subclass that prepares the app when the process starts and holds message codes
 * shared across screens. onCreate sets the version, records itself as the static instance, applies
 * a saved server address, sets the work path and opens the user database. It then copies bundled
 * databases and marker images on a background thread, and three more asset files through
 * CopyFileTask. Each copy skips files that already exist. The class also keeps a list of open
 * activities, maintained by addActivity, removeActivity and finishAllActivity.
 */
package com.ixvivel.cloudzljc;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.db.UserDBHelper;
import com.ixvivel.xmxtcommonlib.net.ServerConst;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 基础Application
 */
public class MobileZljcApplication extends Application {
	private static MobileZljcApplication instance;
	private final String TAG = "BaseApplication";
	public Context mContext;
	public static VerEnum mVerEnum = VerEnum.MobileZLJC;
	public static final int EXIT = 9996;

	public static final int UPDATE_MYPROJECT_NORMAL_CHECK = 1001;
	public static final int UPDATE_CHECKDETAIL = 1002;
	public static final int UPDATE_CONSTRUCTION_STAGE = 1003;
	public static final int UPDATE_POSITION = 1004;
	public static final int UPDATE_ZB_PHOTO = 1005;
	public static final int UPDATE_MOMOMER_PHOTO = 1006;
	public static final int UPDATE_SWItCH_ZB_DATA = 1007;
	public static final int UPDATE_ZLBZH_RECORD = 1008;  //质量标准化管理
	public static final int UPDATE_ZLBZH_REVIEW_RECORD = 1009;  //质量标准化复查
	public static final int RECHECK_NUM = 1000;  //更新复查数量
	public static final int UPDATE_TODAY_RECHECK_NUM = 1011;
	public static final int UPDATE_FINISH_ITEMS_SELECT_ACTIVITY = 1012;
	public static final int UPDATE_CONSTRUCTION_STAGE_2 = 1010;
	public static final int UPDATE_SPECIAL_CHECK = 9996;

	public static final int TO_AQPJ = 9994;
	public static final int WHAT_SHOW_PROGRESS = 9999;
	public static final int WHAT_CLOSE_PROGRESS = 9998;
	public static final int ADD_PROJECT = 9991;
	public static final int CHANGE_PROJECT = 9992;
	public static final int LOGOUT = 9993;

	public static final int TO_NORMAL_CHECK = 10000;

	public static final int observerREFRESHMAIN = 1013;  //刷新主页
	public static final int observerREFRESHNORMAL_URI = 1014;  //刷新日常检查进度
	public static final int observerREFRESHRECHECKNUM = 1015;  //刷新复查数量
	public static final int observerREFRESHSpecialCheck = 1016;  //刷新专项检查进度

	private List<Activity> mActivitys;// 存放所有activity

	@Override
	public void onCreate() {
		super.onCreate();
		Constants.mVerEnum = VerEnum.MobileZLJC;
		this.mContext = this;
		// instance is set before the copy work starts, so getInstance returns this object from
		// then on.
		instance = this;
		initApp();
		// The work path is set before the copy thread starts because copyMarker builds its target
		// folder from FileUtil.getWorkPath.
		FileUtil.setWorkPath(this, "/JKY/Mobile_ZLJC/");
		UserDBHelper.getInstance().open();
		// The copies run off the main thread, and onCreate does not wait for them to finish.
		new Thread() {

			@Override
			public void run() {
				copyDataBase("bzt.db");
				copyDataBase("Zlbzh.db");
				copyMarker();
			}
		}.start();
		new CopyFileTask(instance).execute();
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.detectAll()
				.build();
		// A thread policy applies only to the thread that sets it, here the main thread, and not
		// to the copy thread or the task.
		StrictMode.setThreadPolicy(policy);
		
		StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder()
				.detectAll()
				.build();
		StrictMode.setVmPolicy(vmPolicy);
		
		FileUtil.hasFolder(Constants.DRAWING_PATH);
	}

	private void initApp(){
		PreferenceUtil.init(this,"sp_Mobile_XMXT");
		// An empty or missing saved URL leaves the default ServerConst.XMXT_NET_RELEASE_URL in
		// place.
		if (!TextUtils.isEmpty(PreferenceUtil.getString("sp_xmxt_url", ""))){
			ServerConst.XMXT_NET_RELEASE_URL=PreferenceUtil.getString("sp_xmxt_url", "");
		}
	} 

	/**
	 * Only the version is stored; the context argument is not kept.
	 */
	public static void setAppContextAndVer(Context context, VerEnum ver) {
		mVerEnum = ver;
	}
	
	public static MobileZljcApplication getInstance() {
		// An object created here is not one the system started, so its onCreate never ran.
		// Normally onCreate has already stored the real instance.
		if (instance == null) {
			instance = new MobileZljcApplication();
		}
		return instance;
	}

	/**
	 * 隐藏键盘
	 * 
	 * @param activity
	 *            当前的activity
	 */
	public void hideInputMethod(Activity activity) {

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Without a focused view there is no window token, so nothing is hidden.
		if (activity.getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(activity.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 在application中保存打开的全部activity的引用
	 * 
	 * @param activity
	 */
	public void addActivity(Activity activity) {
		if (mActivitys == null) {
			mActivitys = new ArrayList<Activity>();
		}

		// Null activities are ignored. The same activity added twice is listed twice, and each
		// remove call drops only one entry.
		if (activity != null) {
			mActivitys.add(activity);
		}
	}

	/**
	 * 在application中移除保存打开的某一activity的引用
	 * 
	 * @param activity
	 */
	public void removeActivity(Activity activity) {
		if (mActivitys != null && activity != null) {
			mActivitys.remove(activity);
		}
	}

	public void finishAllActivity() {
		if (mActivitys != null) {
			for (Activity activity : mActivitys) {
				if (activity != null) {
					activity.finish();
				}
			}
			// The list is cleared after finishing so it holds no references to finished
			// activities.
			mActivitys.clear();
		}
	}

	/**
	 * 拷贝概数据库文件
	 */
	private void copyDataBase(String dbName) {
		File dir = new File(FileUtil.getDBpath());
		if (!dir.exists()) {
			dir.mkdirs();
		}

		File file = new File(dir,dbName);

		// An existing file is never overwritten, so a database changed by the user survives later
		// launches.
		if (file.exists()) {
			return;
		}

		// assets的文件夹下的概数据文件名
		final String ASSETS_NAME = dbName;
		// 没有此数据库文件将进行复制
		BufferedInputStream bufferedInputStream = null;
		BufferedOutputStream bufferedOutputStream = null;
		InputStream inputStream = null;

		try {

			file.createNewFile();
			inputStream = this.getAssets().open(ASSETS_NAME);
			bufferedInputStream = new BufferedInputStream(inputStream);
			bufferedOutputStream = new BufferedOutputStream(
					new FileOutputStream(file));
			byte[] buf = new byte[1024 * 2];
			int len;
			while ((len = bufferedInputStream.read(buf)) != -1) {
				bufferedOutputStream.write(buf, 0, len);
			}
			inputStream.close();

		} catch (IOException e) {
			e.printStackTrace();
			// The partial file is deleted on failure, so the existence check lets the next launch
			// try again.
			file.delete();
		} finally {
			try {
				if (bufferedOutputStream != null) {
					bufferedOutputStream.close();
				}
				if (bufferedInputStream != null) {
					bufferedInputStream.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}

	/**
	 * 复制assets中marker目录下的图片
	 */
	private void copyMarker() {
		String path = FileUtil.getWorkPath() + "marker";
		try {
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}

			// Each entry listed under the marker asset folder is copied to a file with the same
			// name.
			String[] filenames = getAssets().list("marker");
			for (String filename : filenames) {
				File mfile = new File(path + "/" + filename);
				if (!mfile.exists()) {
					mfile.createNewFile();
					InputStream is = null;
					FileOutputStream fos = null;
					// copied turns true only after every byte is written. Otherwise the finally
					// block deletes the half-written file, so a later launch copies it again. An
					// exception still reaches the outer catch, which stops the remaining files for
					// this run.
					boolean copied = false;
					try {
						is = getAssets().open("marker/" + filename);
						fos = new FileOutputStream(mfile);
						byte[] buffer = new byte[4096];
						int count;
						while ((count = is.read(buffer)) != -1) {
							fos.write(buffer, 0, count);
						}
						fos.close();
						copied = true;
					} finally {
						if (!copied) {
							mfile.delete();
						}
						if (fos != null) {
							fos.close();
						}
						if (is != null) {
							is.close();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class CopyFileTask extends AsyncTask<Void,Void,Void>{
		private Context mContext;
		public CopyFileTask(Context context){
			mContext = context;
		}
		@Override
		protected Void doInBackground(Void... params) {

			copyFile("adinit.dat");
			copyFile("txt.shx");
			copyFile("hztxt.shx");
			return null;
		}

		private void copyFile(String name){
			// Files go to the root of external storage, not to the app's work path. A file already
			// there is left as it is.
			File externalFilesDir = Environment.getExternalStorageDirectory();
			String externalFilesDirPath = externalFilesDir.getAbsolutePath();
			File availableFile = new File(externalFilesDirPath + "/" + name);
			if (availableFile.exists()) {
				return;
			}
			AssetManager assetManager = mContext.getAssets();
			InputStream is = null;
			OutputStream os = null;
			try {
				is = assetManager.open(name);
				os = new FileOutputStream(availableFile);
				byte[] data = new byte[1024];
				int len;
				while ((len = is.read(data)) != -1) {
					os.write(data, 0, len);
				}
				is.close();
				os.flush();
				os.close();
			} catch (Exception e) {
				Log.e("MainActivity", e.getMessage());
			} finally {
				try {
					if (is != null) {
						is.close();
					}
				} catch (IOException ignored) {
				}
				try {
					if (os != null) {
						os.close();
					}
				} catch (IOException ignored) {
				}
			}
		}
	}
}
