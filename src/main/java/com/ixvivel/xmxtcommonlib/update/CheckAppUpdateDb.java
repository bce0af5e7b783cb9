/*
 * Checks a server for a newer database package and, if the user agrees, downloads it, unzips it
 * and copies its database files over the app's own. run() tests connectivity and posts a Volley
 * request. Its callback parses the reply into info, stores the server version in preferences and
 * sends a code to handler. handler turns each code into a toast or, for an update, into the
 * confirm dialog, whose OK button calls downLoadApk. That method checks storage and free space,
 * then downloads on a new thread and reports failure back through handler, so info must come from
 * a successful check before the dialog is used.
 */
package com.ixvivel.xmxtcommonlib.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixvivel.commonlib.http.RequestCallBackBase;
import com.ixvivel.commonlib.http.VolleyRequest;
import com.ixvivel.commonlib.http.bean.GsonObjModel;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.UnzipTools;
import com.ixvivel.commonlib.view.SimpleDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查数据库更新的类
 *
 */
public class CheckAppUpdateDb implements Runnable {
	private String mURL, mAppName;
	private Context mContext;
	private boolean mShowWarn;
	/**
	 * Message codes sent to handler as msg.what, each matched by one case in handleMessage;
	 * UPDATA_NONEED shows nothing, and GET_UNDATAINFO_ERROR shows nothing when mShowWarn is false.
	 */
	private final int UPDATA_NONEED = 0, UPDATA_CLIENT = 1, GET_UNDATAINFO_ERROR = 2, SDCARD_NOMOUNTED = 3, DOWN_ERROR = 4, DOWN_ERROR_SDCARD = 5, NO_NETWORK = 6;
	/**
	 * Set by the check reply, then read by showUpdataDialog and downLoadApk for the description,
	 * size and download path.
	 */
	private UpdataInfo info;
	// 查询服务端的类型
	private int mType;
	// 数据库版本号
	private String dbVersion;
	/**
	 * Base folder that "database" is appended to with no separator, so it must end with one:
	 * "/sdcard/app/" gives "/sdcard/app/database/".
	 */
	private String sdpathString;




	/**
	 * @param context
	 * @param URL
	 * @param appName
	 * @param showWarn		当服务器端返回为最新时是否需要显示已是最新等提示
	 * @param type			查询服务端的类型
	 * @param versionCode	数据库版本号
	 * @param sdpath		sd路径
	 */
	public CheckAppUpdateDb(Context context, String URL, String appName,
			boolean showWarn, int type, String versionCode, String sdpath) {
		mAppName = appName;
		mContext = context;
		mShowWarn = showWarn;
		mURL = URL;
		mType = type;
		dbVersion = versionCode;
		sdpathString = sdpath;
	}

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * this object; that must be a looper thread such as the main thread, since its cases show
	 * toasts and dialogs.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATA_NONEED:
				// 服务器端返回的版本和本地一致，不需要更新
				break;
			case UPDATA_CLIENT:
				// 本地版本过老，需要更新
				showUpdataDialog();
				break;
			case SDCARD_NOMOUNTED:
				Toast.makeText(mContext, "SD卡不可用", Toast.LENGTH_SHORT).show();
				break;
			// This is the only failure that mShowWarn controls; the other error toasts are always
			// shown.
			case GET_UNDATAINFO_ERROR:
				// 查询服务的的更新情况出错，显示网络状况
				if (mShowWarn)
					Toast.makeText(mContext, "获取更新信息失败，请检查网络", Toast.LENGTH_SHORT).show();
				break;
			case DOWN_ERROR:
				Toast.makeText(mContext, "更新数据库失败，请检查网络", Toast.LENGTH_SHORT)
						.show();
				break;
			case DOWN_ERROR_SDCARD:
				Toast.makeText(mContext, "Sdcard内存不足", Toast.LENGTH_SHORT).show();
				break;
			case NO_NETWORK:
				Toast.makeText(mContext, "网络连接不可用！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * Both lists are passed to FileUtil.CheckHasDB during a download, and the names in newList
	 * decide which database files are replaced.
	 */
	private List<String> newList = new ArrayList<String>();
	private List<String> oldList = new ArrayList<String>();

	// 检查网络环境
	private boolean NetWorkStatus() {
		// Returns false when there is no active network, so run() sends NO_NETWORK without
		// building a request.
		ConnectivityManager cwjManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cwjManager.getActiveNetworkInfo();
		if (info != null) {
			return info.isAvailable();
		}
		return false;
	}

	// 检查sd卡空间
	@SuppressWarnings("deprecation")
	private long sdcardSize() {
		File file = Environment.getExternalStorageDirectory();
		StatFs statfs = new StatFs(file.getPath());
		// The cast comes before the multiply so the product is computed as a long: 1,000,000 free
		// blocks of 4096 bytes gives 4,096,000,000, which is beyond the int limit of
		// 2,147,483,647.
		long size = (long) statfs.getAvailableBlocks() * statfs.getBlockSize();
		return size;
	}

	/**
	 * 获取应用程序版本（versionName）
	 * @return 当前应用程序版本名
	 */
	private String getVersionName(Context context) {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo;
		try {
			// Looks up this app's own package; on failure the error is logged and "0" is returned
			// in place of a version name.
			packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("CheckAppUpdate","获取App版本錯誤：" + e.toString());
			return "0";
		}
		return packInfo.versionName;
	}

	@Override
	public void run() {
		if (!NetWorkStatus()) {
			Message msg = new Message();
			msg.what = NO_NETWORK;
			handler.sendMessage(msg);
		} else {
			// 连接服务器端查询信息
			try {
				// The callback reads the base class's code and jsonResult after super.onSuccess; a
				// code of 0 counts as success, and any other value counts as a failed lookup.
				RequestCallBackBase<GsonObjModel<UpdataInfo>> checkAppUpdate = new RequestCallBackBase<GsonObjModel<UpdataInfo>>() {
					@Override
					public void onSuccess(String response, String flag) {
						super.onSuccess(response, flag);

						Message msg;
						if(code == 0) {
							Gson gson = new Gson();
							info = jsonResult.Data;
							JSONObject json;
							String result_datas = "";
							try {
								json = new JSONObject(response.toString());

								// The Data member is read from the raw response and parsed again
								// with Gson into UpdataInfo, replacing the value taken from
								// jsonResult; if Data is missing, a JSONException is thrown and
								// the result is GET_UNDATAINFO_ERROR.
								result_datas = json.getString("Data");

								info = gson.fromJson(result_datas, UpdataInfo.class);

								//-------保存当前数据库版本---
								String currentVersion = info.getVirsion();
								// The server's version is saved as "db_version" in the "version"
								// preferences before the comparison, whether or not an update
								// follows.
								SharedPreferences sharedPreferences = mContext.getSharedPreferences("version", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = sharedPreferences.edit();// 获取编辑器
								editor.putString("db_version", currentVersion);
								editor.commit();// 提交修改

								// 对比版本评估是否需要升级
								if (com.ixvivel.update.CheckAppUpdate.compareVersion(info.getVirsion(), dbVersion) <= 0) {
									// 不需要升级
									msg = Message.obtain();
									// Reached when compareVersion(server version, local dbVersion)
									// returns zero or less; a positive result sends UPDATA_CLIENT
									// and opens the dialog instead.
									msg.what = UPDATA_NONEED;
									handler.sendMessage(msg);
								} else {
									// 需要升级
									msg = Message.obtain();
									msg.what = UPDATA_CLIENT;
									handler.sendMessage(msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								msg = Message.obtain();
								msg.what = GET_UNDATAINFO_ERROR;
								handler.sendMessage(msg);
							}
						} else {
							msg = Message.obtain();
							msg.what = GET_UNDATAINFO_ERROR;
							handler.sendMessage(msg);
						}
					}

					@Override
					public void onFailed(VolleyError error) {
						// Volley errors and non-zero codes both end as GET_UNDATAINFO_ERROR, so
						// the user sees a toast only when mShowWarn is true.
						Message msg = Message.obtain();
						msg.what = GET_UNDATAINFO_ERROR;
						handler.sendMessage(msg);
					}
				};

				// The posted form fields are the query type and the app name, and the request is
				// sent with the tag "checkAppVer".
				Map<String, String> m = new HashMap<String, String>();
				m.put("Type", mType + "");
				m.put("SSXT", mAppName);
				VolleyRequest.getInstance(mContext).volleyPost(mURL, m, checkAppUpdate, "checkAppVer");
			} catch (Exception e) {
				// An exception while building or queueing the request is only logged; no handler
				// message is sent, so the user sees nothing.
				Log.e("CheckAppUpdate", e.toString());
			}
		}
	}

	/**
	 * 显示升级结果框
	 */
	protected void showUpdataDialog() {
		// Uses info from the last successful check; the cancel button does nothing, and confirm
		// starts downLoadApk.
		SimpleDialog dialog = new SimpleDialog(mContext, "数据库更新", info.getDescrip() + "\n"
				+ "是否更新？", "取消", "确定", false);
		dialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

			@Override
			public void onMySure() {
				downLoadApk();
			}

			@Override
			public void onMyCancle() {

			}
		});
	}

	/**
	 * 下载更新
	 */
	protected void downLoadApk() {
		// Storage must be mounted first; the next branch then compares the reply's Size value with
		// the free bytes on external storage.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Message msg = new Message();
			msg.what = SDCARD_NOMOUNTED;
			handler.sendMessage(msg);

		} else if (info.getAppSize() > sdcardSize()) {
			// 提示内存不足
			Toast.makeText(mContext, "Sdcard容量不足", Toast.LENGTH_LONG).show();
		} else {
			final ProgressDialog pd;
			pd = new ProgressDialog(mContext);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.setMessage("正在下载更新");
			// The dialog can't be cancelled, so the user waits until the worker thread dismisses
			// it on success or failure.
			pd.setCancelable(false);
			pd.show();
			// 更新操作时间较长，在后台开线程处理
			new Thread() {
				@Override
				public void run() {
					try {
						// Downloads the zip from info.getPath(); a null return (storage unmounted)
						// skips unpacking but still dismisses the dialog.
						File file = DownLoadManager.getDbFromServer(info
								.getPath(), pd);

						if (file != null) {// 解压下载的数据库包
							// Unzips into jky/updateDb on external storage; the files to install
							// are read from its xmxt subfolder.
							UnzipTools.upZipFile(file, Environment
									.getExternalStorageDirectory()
									+ "/jky/updateDb");
							// 拷贝数据库
							FileUtil.CheckHasDB(newList, Environment
									.getExternalStorageDirectory()
									+ "/jky/updateDb/xmxt/");
							FileUtil.CheckHasDB(oldList, sdpathString
									+ "database");

							// 执行更新操作
							for (int i = 0; i < newList.size(); i++) {
								// Each listed file is deleted from the database folder and
								// replaced by the unzipped copy with the same name, so "a.db" is
								// copied from .../jky/updateDb/xmxt/a.db to sdpathString +
								// "database/a.db".
								String path = sdpathString + "database/"
										+ newList.get(i);
								FileUtil.delete(path);// 删除旧的
								FileUtil.copyFile(
										new File(Environment
												.getExternalStorageDirectory()
												+ "/jky/updateDb/xmxt/"
												+ newList.get(i)), new File(
												path));
							}

						}
						pd.dismiss(); // 结束掉进度条对话框
					} catch (Exception e) {
						System.out.println(e.getMessage());
						// Any failure in the download, unzip or copy is reported as DOWN_ERROR,
						// which shows a network message.
						Message msg = new Message();
						// 显示网络状况不好
						msg.what = DOWN_ERROR;
						handler.sendMessage(msg);
						e.printStackTrace();
						pd.dismiss(); // 结束掉进度条对话框
					}
				}
			}.start();
		}

	}

	/**
	 * 安装操作
	 */
	protected void installApk(File file) {
		// FLAG_ACTIVITY_NEW_TASK is needed when mContext is not an Activity; the file is opened
		// with the APK MIME type, which hands it to the package installer.
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		// 执行动作
		mContext.startActivity(intent);
	}
}
