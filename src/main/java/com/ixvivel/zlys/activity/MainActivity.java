/*
 * Main tabbed screen of the app. onCreate sets window flags, loads the saved user values into
 * static Constants fields and starts two background jobs. A thread, only if
 * PermissionUtil.isGrantExternalRW returns true, copies marker and database assets into the
 * working folders and opens UserDBHelper. CopyFileTask copies three asset files to the external
 * storage root. When a permission result arrives with PERMISSIONS_CODE, onRequestPermissionsResult
 * repeats the marker, database and helper steps once READ_EXTERNAL_STORAGE is granted. Checking a
 * radio button routes to onCheckedChanged, which hides the fragment tagged mCurrentTab and shows
 * or lazily adds the chosen one.
 */
package com.ixvivel.zlys.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.PermissionUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.db.UserDBHelper;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;
import com.ixvivel.zlys.R;
import com.ixvivel.zlys.ZlysApplication;
import com.ixvivel.zlys.fragment.AppMarketFragment;
import com.ixvivel.zlys.fragment.HomePageFragment;
import com.ixvivel.zlys.fragment.MyProjectFragment;
import com.ixvivel.zlys.fragment.PersonalFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 主页
 */
public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener{
	/**
	 * These strings are both the fragment tags and the values held in mCurrentTab, so a tab's
	 * fragment is found again by tag rather than created a second time.
	 */
	private final static String RB_HOME_PAGE = "home_page";
	private final static String RB_MY_PROJECT = "my_project";
	private final static String RB_PERSONAL_CENTER = "personal_center";
	private final static String RB_APP_MARKET = "app_market";

	// The code PermissionUtil.isGrantExternalRW asks with, so its result reaches
	// onRequestPermissionsResult.
	private final static int PERMISSIONS_CODE = PermissionUtil.REQUEST_CODE_RW;
	private FragmentManager mFragmentManager;
	/**
	 * Tag of the visible tab; null until the first check in onCreate, so the first switch has
	 * nothing to hide.
	 */
	private String mCurrentTab;
	/**
	 * Static, so it points at the group of whichever MainActivity ran onCreate last.
	 */
	public static RadioGroup mTabGroup;
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// From API 19 the status bar is made translucent; older systems go full screen instead.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} else {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.activity_main_zlys);
		ZlysApplication.getInstance().addActivity(this);
		com.ixvivel.xmxtcommonlib.Constants.mVerEnum = VerEnum.MobileZLYS;
		mFragmentManager=getSupportFragmentManager();

		// Defaults when a key is missing: null for account, name, id and code, true for
		// IS_PERSONAL, "1" for remaining days and "" for the token; the project type is read
		// through PreferenceUtil rather than this preferences file.
		Constants.USER_ACCOUNT = getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).getString("sp_user_account", null);
		Constants.USER_NAME = getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).getString("user_name", null);
		Constants.USER_ID = getSharedPreferences("sp_Mobile_XMXT",Context.MODE_PRIVATE).getString("user_id", null);
		Constants.IS_PERSONAL = getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).getBoolean("u_isperson", true);
		Constants.USER_ZLYSCODE = getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).getString("sp_user_zlyscode", null);
		Constants.USER_REMAININGDAYS = getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).getString("sp_remainingdays", "1");
		Constants.USER_TOKEN = getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).getString("user_token", "");
		Constants.USER_PRO_TYPE = PreferenceUtil.getString("user_pro_type","");
		// Disk work runs off the main thread; without storage permission it returns before any
		// copy, and onRequestPermissionsResult later runs the marker, database and helper steps,
		// though not hasFolder.
		new Thread(new Runnable() {

			@Override
			public void run() {
				if(!PermissionUtil.isGrantExternalRW(MainActivity.this)) return;
				FileUtil.hasFolder(Constants.DRAWING_PATH);
				copyMarker();
				copyDB();
				UserDBHelper.getInstance().open();
			}
		}).start();
		// Started whatever the permission state; any failure inside is only logged, and files
		// already present are skipped.
		new CopyFileTask(this).execute();

		mTabGroup = (RadioGroup) findViewById(R.id.tab_group);
		mTabGroup.setOnCheckedChangeListener(this);
		// Calling check fires onCheckedChanged and adds the home fragment, so it must come after
		// the listener is set or no tab would show.
		mTabGroup.check(R.id.rb_home_page);
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// permissions[i] and grantResults[i] are read as a pair; only READ_EXTERNAL_STORAGE is
		// acted on, other entries are passed over.
		if(requestCode==PERMISSIONS_CODE){
			for(int i=0;i<permissions.length;i++){
				String permission=permissions[i];
				int grantResult=grantResults[i];
				
                if(permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)){
                    if(grantResult==PackageManager.PERMISSION_GRANTED){
                    	copyMarker();
        				copyDB();
        				UserDBHelper.getInstance().open();
                    }else if(shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)){
                    	// On denial the same permission is asked for again until the user grants it;
                    	// after "don't ask again" (or a system that never asks) it is not, and the app
                    	// goes on without the storage setup.
                    	requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},PERMISSIONS_CODE);
                    }
                }
            }
		}
	}
	/**
	 * Starts another CopyFileTask with the given context; files already on disk are left alone, so
	 * a repeat run copies only what is missing.
	 */
	public void copyFront(Context context) {
		new CopyFileTask(context).execute();
	}
	/**
	 * Copies the three fixed asset files into the external storage root on a background thread; it
	 * returns no result.
	 */
	public class CopyFileTask extends AsyncTask<Void, Void, Void> {

		private Context mContext;

		public CopyFileTask(Context context) {
			mContext = context;
		}

		@Override
		protected Void doInBackground(Void... params) {

			copyFile("adinit.dat");
			copyFile("txt.shx");
			copyFile("hztxt.shx");
			return null;
		}

		/**
		 * Skips a file that already exists; otherwise reads the asset in 1024-byte chunks until
		 * read returns -1 and writes exactly read bytes each time, so a 2500-byte file goes out as
		 * 1024, 1024 and 452.
		 */
		private void copyFile(String fileName) {
			String path = Environment.getExternalStorageDirectory().getAbsolutePath();
			File desFile = new File(path + "/" + fileName);
			if (desFile.exists()) { // copy once
				return;
			}
			AssetManager am = mContext.getAssets();
			InputStream in = null;
			OutputStream out = null;
			try {
				in = am.open(fileName);
				out = new FileOutputStream(desFile);
				byte[] buffer = new byte[1024];
				int read = 0;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
				out.flush();
			} catch (Exception e) {
				// Exceptions are logged and not rethrown, so one failed file does not stop the
				// remaining copies.
				Log.e("MainActivity", e.getMessage());
			} finally {
				// Both streams are closed in finally, each only if it was opened.
				try {
					if (in != null)
						in.close();
					if (out != null)
						out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Creates workpath/marker/ if needed and copies every asset under marker on each call,
	 * replacing any local copy.
	 */
	private void copyMarker() {
		 String path = FileUtil.getWorkPath() + "marker/";
	        try {
	            File file = new File(path);
	            if (!file.exists()) {
	                file.mkdirs();
	            }
	            // list returns the names relative to marker, so the asset path and the local path
	            // are both built from the same name.
	            String[] assets_names = MainActivity.this.getAssets().list("marker");
	            for (String s : assets_names) {
	                com.ixvivel.xmxtcommonlib.utils.FileUtil.createFile(path + s);
	                File file_local = new File(path + s);
	                // marker files are always overwritten
	                com.ixvivel.xmxtcommonlib.utils.FileUtil.inputstreamtofile(MainActivity.this.getAssets().open("marker/" + s), file_local);
	            }
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	}
	
	/**
	 * Same pattern as copyMarker for the MxDraw60 asset folder: the target folder is made before
	 * the first file, and each file is rewritten on every call.
	 */
	public void CopyMxDraw() {
        String path = FileUtil.getWorkPath() + "MxDraw60/";
        try {
            //拷贝Mxdraw60文件
            String[] assets_namecg = MainActivity.this.getAssets().list("MxDraw60");//获取文件
            for (String s : assets_namecg) {

                File file_db = new File(path + s);
                if (!new File(path).exists()) {

                    new File(path).mkdirs();
                }
                com.ixvivel.xmxtcommonlib.utils.FileUtil.createFile(path + s);


                InputStream sourceFileInputStream = MainActivity.this.getAssets().open("MxDraw60/" + s);
                com.ixvivel.xmxtcommonlib.utils.FileUtil.inputstreamtofile(sourceFileInputStream, file_db);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Copies database assets into FileUtil.getDBpath only for files that createFile reports as
	 * newly created, so a database already at that path keeps its contents.
	 */
	private void copyDB() {
		String path = FileUtil.getDBpath();

		try {
			File file = new File(path);// 判断已放数据文件的文件夹是否存在，若不存在则主动创建
			if (!file.exists()) {
				file.mkdirs();
			}
			// An IOException from listing or opening any asset ends the loop, and later files are
			// not copied.
			String[] assets_names = getAssets().list("db");
			for (String string : assets_names) {

				boolean is_create = com.ixvivel.xmxtcommonlib.utils.FileUtil.createFile(path + string); // 判断该数据文件是否有建立，未建立的数据文件需建立一新文件，再进行下面的导入操作
				File file_local = new File(path + string);
				if (is_create) {
					com.ixvivel.xmxtcommonlib.utils.FileUtil.inputstreamtofile(getAssets().open("db/" + string),
							file_local);
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	/**
	 * All four branches follow one pattern: hide the current tab's fragment, then show the target
	 * fragment or add a new one under its tag. Checking the tab that is already showing changes
	 * nothing.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(checkedId==R.id.rb_home_page){
			if(!RB_HOME_PAGE.equals(mCurrentTab)){
				FragmentTransaction transaction = mFragmentManager.beginTransaction();
				if (mCurrentTab != null) {
					Fragment preFragment = mFragmentManager.findFragmentByTag(mCurrentTab);
					if (preFragment != null) {
						transaction.hide(preFragment);
					}
				}
				Fragment currentFragment = mFragmentManager.findFragmentByTag(RB_HOME_PAGE);
				if (currentFragment == null) {
					currentFragment = new HomePageFragment();
					transaction.add(R.id.tabcontent, currentFragment, RB_HOME_PAGE);
				} else {
					transaction.show(currentFragment);
				}
				transaction.commit();
				// Runs the commit at once, so the new fragment can be found by its tag on the very
				// next switch.
				mFragmentManager.executePendingTransactions();
				mCurrentTab = RB_HOME_PAGE;
			}
		}else if(checkedId==R.id.rb_my_project){
            // This notification is sent on every check of this tab, even when it is already
            // showing, since it comes before the tag comparison.
            AppObserverUtils.notifyDataChange(1000,null,null);
			if(!RB_MY_PROJECT.equals(mCurrentTab)){
				FragmentTransaction transaction = mFragmentManager.beginTransaction();
				if (mCurrentTab != null) {
					Fragment preFragment = mFragmentManager.findFragmentByTag(mCurrentTab);
					if (preFragment != null) {
						transaction.hide(preFragment);
					}
				}
				Fragment currentFragment = mFragmentManager.findFragmentByTag(RB_MY_PROJECT);
				if (currentFragment == null) {
					currentFragment = new MyProjectFragment();
					transaction.add(R.id.tabcontent, currentFragment, RB_MY_PROJECT);
				} else {
					transaction.show(currentFragment);
				}
				transaction.commit();
				mFragmentManager.executePendingTransactions();
				mCurrentTab = RB_MY_PROJECT;
			}
		}else if(checkedId==R.id.rb_personal_center){
			if(!RB_PERSONAL_CENTER.equals(mCurrentTab)){
				FragmentTransaction transaction = mFragmentManager.beginTransaction();
				if (mCurrentTab != null) {
					Fragment preFragment = mFragmentManager.findFragmentByTag(mCurrentTab);
					if (preFragment != null) {
						transaction.hide(preFragment);
					}
				}
				Fragment currentFragment = mFragmentManager.findFragmentByTag(RB_PERSONAL_CENTER);
				if (currentFragment == null) {
					currentFragment = new PersonalFragment();
					transaction.add(R.id.tabcontent, currentFragment, RB_PERSONAL_CENTER);
				} else {
					transaction.show(currentFragment);
				}
				transaction.commit();
				mFragmentManager.executePendingTransactions();
				mCurrentTab = RB_PERSONAL_CENTER;
				
			}
		}else if(checkedId==R.id.rb_app_market){
			if(!RB_APP_MARKET.equals(mCurrentTab)){
				FragmentTransaction transaction = mFragmentManager.beginTransaction();
				if (mCurrentTab != null) {
					Fragment preFragment = mFragmentManager.findFragmentByTag(mCurrentTab);
					if (preFragment != null) {
						transaction.hide(preFragment);
					}
				}
				Fragment currentFragment = mFragmentManager.findFragmentByTag(RB_APP_MARKET);
				if (currentFragment == null) {
					currentFragment = new AppMarketFragment();
					transaction.add(R.id.tabcontent, currentFragment, RB_APP_MARKET);
				} else {
					transaction.show(currentFragment);
				}
				transaction.commit();
				mFragmentManager.executePendingTransactions();
				mCurrentTab = RB_APP_MARKET;
			}
		}
	}
	/**
	 * Time of the last back press that showed the exit hint; 0 means no press yet.
	 */
	private long exitTime = 0;
	@Override
	public void onBackPressed() {

		// With exitTime 0, a press at 5000 ms shows the hint and sets exitTime to 5000; a press at
		// 5600 ms is 600 ms later, which is not over 1000, so the activity finishes and
		// System.exit ends the whole process.
		if ((System.currentTimeMillis() - exitTime) > 1000) {
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			finish();
			System.exit(0);
		}
	}
}
