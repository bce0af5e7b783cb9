/*
 * Checks for a newer app version and, if the user agrees, downloads and installs it. run does the
 * check: it tests connectivity, fetches version info over HTTP, parses it with UpdataInfoParser
 * into info and compares it with the installed versionName. Each outcome is posted as an integer
 * code to handler, which shows a toast or the update dialog. Confirming the dialog calls
 * downLoadApk, which downloads on a new thread and passes the file to the package installer.
 * showWarn decides whether the up-to-date and fetch-failure outcomes are shown at all.
 */
package com.ixvivel.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.widget.Toast;

import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.view.SimpleDialog;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 
 * 更新线程 ，检查更新，
 */
public class CheckAppUpdate implements Runnable{

	private static final String URL = "http://update.example";// 添加路径
	/**
	 * Codes for messages posted to handler; each one matches a case in handleMessage.
	 */
	private final int UPDATA_NONEED = 0;
	private final int UPDATA_CLIENT = 1;
	private final int GET_UNDATAINFO_ERROR = 2;
	private final int SDCARD_NOMOUNTED = 3;
	private final int DOWN_ERROR = 4;
	private final int DOWN_ERROR_SDCARD = 5;
	private final int NO_NETWORK = 6;
	/**
	 * Set by run from the server response and read later by the dialog, the download and the
	 * up-to-date toast, so those run only after a successful parse.
	 */
	private UpdataInfo info;
	private Context context = null;
	/**
	 * When false, only the up-to-date and fetch-failure outcomes stay silent; storage, download
	 * and network errors are always shown.
	 */
	private boolean showWarn = false;
	private String PATH_NET;

	public CheckAppUpdate(Context context, boolean showWarn) {
		this.context = context;
		this.showWarn = showWarn;
		PATH_NET = "";
	}

	/**
	* 判断网络状态 
	 */
	private boolean NetWorkStatus() {
		ConnectivityManager cm;
		boolean status;
		cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netinfo = cm.getActiveNetworkInfo();
		// With no active network the result is false; otherwise it is whether that network is
		// available.
		if (netinfo != null) {
			status = netinfo.isAvailable();
			return status;
		} else {
			return false;
		}
	}

	/**
	 * 获取sdcard的剩余空间
	 * @return
	 */
	private long sdcardSize() {
		File path = Environment.getExternalStorageDirectory();
		StatFs sf = new StatFs(path.getPath());
		long blockSize = sf.getBlockSize();
		long availableBlocks = sf.getAvailableBlocks();
		// blockSize is a long, so the product is computed in long and large cards do not overflow
		// int, e.g. 1000 blocks × 4096 bytes = 4096000.
		long availableMemory = availableBlocks * blockSize;
		return availableMemory;
	}

	/*
	 * 获取当前程序的版本名
	 */
	private String getVersionName(Context context) throws Exception {
		// getPackageName()获取当前程序的包名，获取PackageManager实例，再借助他来获取PackageInfo实例
		PackageInfo packInfo = context.getPackageManager().getPackageInfo(
				context.getPackageName(), 0);
		// 从当前的包名的到当前的信息
		return packInfo.versionName;
	}

	@Override
	public void run() {
		
		//没网络
		if (!NetWorkStatus()) {
			// Without a network no connection is attempted, and the no-network toast is shown
			// whatever showWarn is.
			Message msg = new Message();
			msg.what = NO_NETWORK;
			handler.sendMessage(msg);
			return;
		}
		URL url;
		HttpURLConnection conn = null;
		// Any exception here, including a bad URL, a parse failure or missing package info, is
		// reported as GET_UNDATAINFO_ERROR.
		try {
			url = new URL(PATH_NET);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.connect();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				// 获取当前服务器中的版本信息
				try {
					info = UpdataInfoParser.getUpdataInfo(is);
				} finally {
					// The stream is closed even when parsing throws.
					is.close();
				}
				// 当前版本与服务器的版本的比较
				if (!(compareVersion(info.getVersion(), getVersionName(context)) > 0)) {
					Message msg = new Message();
					msg.what = UPDATA_NONEED;
					handler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = UPDATA_CLIENT;
					handler.sendMessage(msg);
				}
			} else {//获取网络信息错误
				Message msg = new Message();
				msg.what = GET_UNDATAINFO_ERROR;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			Message msg = new Message();
			msg.what = GET_UNDATAINFO_ERROR;
			handler.sendMessage(msg);
			e.printStackTrace();
		} finally {
			// The connection is released on every path, failures included.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Compares dotted versions part by part, treating missing parts as "0": "1.2.10" vs "1.2.9" is
	 * positive because 10 > 9 as numbers, and "1.2" vs "1.2.0" gives 0. A part that is not a
	 * number makes that position compare as text. The sign of the first differing part is
	 * returned.
	 */
	public static int compareVersion(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			String p = i < x.length ? x[i].trim() : "0";
			String q = i < y.length ? y[i].trim() : "0";
			int c;
			try {
				c = Long.valueOf(p).compareTo(Long.valueOf(q));
			} catch (NumberFormatException e) {
				c = p.compareTo(q);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	/**
	 * 显示版本更新对话框
	 */
	protected void showUpdataDialog() {
		// Confirming starts downLoadApk; cancelling does nothing.
		SimpleDialog dialog = new SimpleDialog(context, "版本升级", info.getDescription() , "取消", "确定", false);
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
	 * 下载新版本 
	 */
	protected void downLoadApk() {
		// sdcard不可用
		if (!(Environment.getExternalStorageState()
				.equals(android.os.Environment.MEDIA_MOUNTED))) {
			// Unmounted external storage stops the download through the handler before any size
			// check.
			Message msg = new Message();
			msg.what = SDCARD_NOMOUNTED;
			handler.sendMessage(msg);
		} else {
			// 获取新版本的apk大小与存储卡的大小做比较
			if (info.getAppSize() > sdcardSize()) {
				// info.getAppSize() is compared as is with the free bytes from sdcardSize; this
				// branch runs on the caller's thread, so the toast is shown directly.
				Toast.makeText(context, "Sdcard容量不足", Toast.LENGTH_LONG).show();
			} else {
				final ProgressDialog pd = new ProgressDialog(context);
				pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				pd.setMessage("正在下载更新");
				// Not cancellable, so the dialog stays until the download thread dismisses it.
				pd.setCancelable(false);
				pd.show();
				// The download runs off the calling thread, and failures reach the UI through
				// handler.
				new Thread() {
					@Override
					public void run() {
						try {
							File file = DownLoadManager.getFileFromServer(info.getUrl(),pd,context.getPackageName());
							pd.dismiss(); // 结束掉进度条对话框

							// A null file is treated as a download failure.
							if (file != null) {
								installApk(file);
							} else {// 下载错误
								Message msg = new Message();
								msg.what = DOWN_ERROR;
								handler.sendMessage(msg);
							}
						} catch (Exception e) {
							System.out.println(e.getMessage());
							Message msg = new Message();
							msg.what = DOWN_ERROR;
							handler.sendMessage(msg);
							e.printStackTrace();
							pd.dismiss();
						}

					}
				}.start();
			}
		}
	}

	/**
	 * 安装新版本 
	 */
	protected void installApk(File file) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// NEW_TASK is needed because context may not be an Activity; the APK MIME type sends the
		// intent to the package installer.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(FileUtil.getUri(context, file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates this object, so the
	 * object must be built on a thread with a Looper, such as the main thread, for the toasts and
	 * dialog to run there.
	 */
	Handler handler = new Handler() { 
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATA_NONEED:
				if (showWarn) {
					// Reads info, which run set before posting this code.
					Toast.makeText(context, "已是最新版本 v" + info.getVersion(), Toast.LENGTH_LONG).show();
				}
				break;
			case UPDATA_CLIENT:
				showUpdataDialog();
				break;
			case GET_UNDATAINFO_ERROR:
				if (showWarn) {
					Toast.makeText(context, "获取更新信息失败，请检查网络", Toast.LENGTH_LONG).show();
				}
				break;
			case SDCARD_NOMOUNTED:
				Toast.makeText(context, "SD卡不可用", Toast.LENGTH_LONG).show();
				break;
			case DOWN_ERROR:
				Toast.makeText(context, "下载新版本失败，请检查网络", Toast.LENGTH_LONG).show();
				break;
			case DOWN_ERROR_SDCARD:
				Toast.makeText(context, "Sdcard内存不足", Toast.LENGTH_LONG).show();
				break;
			case NO_NETWORK:
				Toast.makeText(context, "网络连接不可用！", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

}
