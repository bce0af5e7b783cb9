/*
 * Downloads database packages and unpacks them into the database directory. initView sends the ids
 * passed in "needDownLoadDb" to the server, and the reply becomes the list of packages. Each row's
 * button starts a download or pauses it through its HttpHandler, which is stored by list position.
 * Each finished .zip file goes to JieYa. JieYa checks every entry path, extracts on a background
 * thread and marks the row done. Once the unpack count reaches the list size, the screen closes.
 * jyFlag blocks leaving the screen while an unpack is running.
 */
package com.ixvivel.mobile_xmxt.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.http.RequestCallBackBase;
import com.ixvivel.commonlib.http.bean.GsonObjModel;
import com.ixvivel.commonlib.util.DownLoadUtil;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.UnzipTools;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.adapter.DownLoadAdapter;
import com.ixvivel.mobile_xmxt.bean.DownLoadDbInfo;
import com.ixvivel.mobile_xmxt.net.MobileEduService;
import com.ixvivel.xmxtcommonlib.update.UpdataInfo;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DownLoadDbActivity extends BaseActivity {
	public List<UpdataInfo> listInfos;
	private HttpUtils http = null;
	private ListView lv_down_list;
	private DownLoadAdapter adapter;
	/**
	 * Example: with three packages, the screen closes after the third unpack ends, even if that
	 * unpack failed.
	 */
	private int index = 0;//解压数量加一 用于关闭当前Activity
	private Map<Integer, HttpHandler<File>> handlers = new HashMap<>();
	/**
	 * head and end wrap the reply's array as {"infoList": [...]} so Gson can fill
	 * DownLoadDbInfo.infoList.
	 */
	private String head = "{\"infoList\": ";
	private String end = "}";
	private String FILE_PATH = FileUtil.getDBpath();//存放文件的目录
	private Context mContext;
	private String idNums;
	/**
	 * Written on the JieYa worker thread and read by back() on the UI thread.
	 */
	private boolean jyFlag; //是否正在解压

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download);
		initView();
	}

	private void initView() {
		mContext = this;
		setTitle("数据库下载");
		listInfos = new ArrayList<>();
		lv_down_list = (ListView) findViewById(R.id.lv_down_list);
		adapter = new DownLoadAdapter(mContext, listInfos, mClickListener);
		lv_down_list.setAdapter(adapter);

		idNums = getIntent().getStringExtra("needDownLoadDb");
		showConnectionProgress();
		MobileEduService.getInstance(mContext).getDownLoadDbInfo("2", idNums, new RequestCallBackBase<GsonObjModel<DownLoadDbInfo>>() {

			@Override
			public void onSuccess(String s, String methodName) {
				super.onSuccess(s, methodName);
				closeConnectionProgress();
				if (code == 0) {
					Gson gson = new Gson();
					// This runs only for code 0. Any other code leaves the list empty without a
					// message.
					DownLoadDbInfo downLoadDbInfo = gson.fromJson(head + data + end, DownLoadDbInfo.class);
					listInfos = downLoadDbInfo.infoList;
					Log.i("DownLoadDbActivity", "网络获取数据库下载地址：" + listInfos.toString());
					adapter.setData(listInfos);
				}
			}

			@Override
			public void onFailed(VolleyError volleyError) {
				super.onFailed(volleyError);
				closeConnectionProgress();
				showShortToast("数据库获取失败，请重试！");
			}
		}, "getDownLoadDbInfo");


	}

	private DownLoadAdapter.MyClickListener mClickListener = new DownLoadAdapter.MyClickListener() {
		@Override
		public void myOnClick(int position, View v) {
			// ListView children are only the visible rows. Position 5 with first visible position
			// 3 is child 2.
			TextView downLoad = (TextView) lv_down_list.getChildAt(position - lv_down_list.getFirstVisiblePosition()).findViewById(R.id.btn_download);
			if (listInfos != null) {
				// A running download is cancelled through its stored handler. Otherwise a new
				// download starts for this row.
				if (listInfos.get(position).isDownload) {
					handlers.get(position).cancel();
					downLoad.setText("开  始");
					listInfos.get(position).isDownload = false;
				} else {
					download(position);
					downLoad.setText("暂  停");
				}
			}
		}
	};

	public void download(final int position) {
		listInfos.get(position).isDownload = true;
		final String target = FILE_PATH;
		String name = listInfos.get(position).getPath();
		// Keeps only the text after the last slash, so ".../x/a.zip" is saved as "a.zip" in
		// FILE_PATH.
		name = name.substring(name.lastIndexOf("/") + 1);
		File savedFileDir = new File(target, name);
		http = new HttpUtils();
		String url = listInfos.get(position).getPath();
		// handlers keeps each position's handle for pausing and for onDestroy().
		HttpHandler<File> sHandler = http.download(url, savedFileDir.getPath().toString(), true, true, new RequestCallBack<File>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				// Example: 512 of 2048 bytes is ceil(25.0) = 25. 1 of 300 bytes is ceil(0.33) = 1.
				int progress = (int) Math.ceil(current / (double) total * 100);
				listInfos.get(position).progress = progress;
				// Rows that are scrolled out of view have no child view. For them only the stored
				// progress value is updated.
				if (position < lv_down_list.getFirstVisiblePosition() || position > lv_down_list.getLastVisiblePosition()) {
					return;
				}
				int fristPosition = lv_down_list.getFirstVisiblePosition();
				TextView downLoad = (TextView) lv_down_list.getChildAt(position - fristPosition).findViewById(R.id.btn_download);
				ProgressBar progressBar = (ProgressBar) lv_down_list.getChildAt(position - fristPosition).findViewById(R.id.pb_progerss);
				TextView tv_progerss = (TextView) lv_down_list.getChildAt(position - fristPosition).findViewById(R.id.tv_process);
				progressBar.setProgress(progress);
				TextView currentSize = (TextView) lv_down_list.getChildAt(position - fristPosition).findViewById(R.id.downSize);
				currentSize.setText(DownLoadUtil.getFileSize(current) + "/" + DownLoadUtil.getFileSize(total));
				tv_progerss.setText(progress + "%");
			}

			@Override
			public void onSuccess(ResponseInfo<File> arg0) {
				//判断是否下载的是否是zip文件
				File file = arg0.result;
				String filePath = file.getPath().toString();
				// Files that are not .zip are neither unpacked nor counted in index.
				if (filePath.endsWith(".zip")) {
					// AsyncTask takes only Strings here, so the position is passed as text and
					// parsed back in doInBackground.
					new JieYa().execute(filePath, position + "");
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				listInfos.get(position).isDownload = false;
			}
		});
		handlers.put(position, sHandler);
	}

	//异步解压，参数：文件路径 + 第position号
	public class JieYa extends AsyncTask<String, String, Void> {
		/**
		 * Set on the worker thread so onPostExecute can find the row afterwards.
		 */
		int position = 0;
		Dialog dialog;

		@Override
		protected void onPreExecute() {
			// When the activity is finishing, no dialog is shown and dialog stays null, which the
			// check in onPostExecute allows for.
			if (!isFinishing()) {
				showRoundProcessDialog(DownLoadDbActivity.this, R.layout.loading_process_dialog_anim);
				dialog = mDialog;
			}
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			String filePath = params[0].toString();
			position = Integer.parseInt(params[1]);
			File zip = new File(filePath);
			try {
				jyFlag = true;
				// Every entry is checked before anything is extracted. An IOException from either
				// step is only logged, and onPostExecute still counts this package.
				checkZipEntries(zip, FILE_PATH);
				UnzipTools.upZipFile(zip, FILE_PATH);//文件，解压到的目录
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			index = index + 1;
			if (position >= lv_down_list.getFirstVisiblePosition() && position <= lv_down_list.getLastVisiblePosition()) {
				int fristPosition = lv_down_list.getFirstVisiblePosition();
				TextView downLoad = (TextView) lv_down_list.getChildAt(position - fristPosition).findViewById(R.id.btn_download);
				downLoad.setVisibility(View.VISIBLE);
				downLoad.setText("完  成");
				downLoad.setClickable(false);
			}
			if (dialog != null) {
				dialog.dismiss();
			}
			jyFlag = false;
			if (index == listInfos.size()){
				finish();
			}
		}
	}

	private static void checkZipEntries(File zip, String dir) throws IOException {
		// Paths are compared in canonical form, so ".." parts and links are resolved. An entry
		// such as "../x" ends up outside base and throws.
		String base = new File(dir).getCanonicalPath();
		// The trailing separator keeps a sibling directory such as "db2" from passing as inside
		// "db".
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		ZipFile zipFile = new ZipFile(zip);
		try {
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				String name = entries.nextElement().getName();
				String path = new File(base, name).getCanonicalPath();
				if (!path.equals(base) && !path.startsWith(prefix)) {
					throw new IOException("Zip entry outside target directory: " + name);
				}
			}
		} finally {
			// The zip is closed even when an entry is rejected.
			zipFile.close();
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.iv_common_back){
			back();
		}
	}

	@Override
	public void onBackPressed() {
		back();
	}

	private void back() {
		// Leaving during an unpack is refused with a toast. The user has to wait until
		// onPostExecute clears the flag.
		if(jyFlag){
			showShortToast("正在解压数据，请稍后...");
		}else {
			finish();
		}
	}

	private Dialog mDialog;
	public void showRoundProcessDialog(Context mContext, int layout) {
		DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// HOME and SEARCH are consumed. Other keys, back included, get the dialog's
				// default handling.
				if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				} else {
					return false;
				}
			}
		};
		// mDialog is replaced on every call. JieYa keeps its own reference so that it dismisses
		// the dialog it opened.
		mDialog = new AlertDialog.Builder(this).create();
		mDialog.setOnKeyListener(keyListener);
		mDialog.show();
		// The layout is set after show(), once the dialog's window exists.
		mDialog.setContentView(layout);
	}

	@Override
	protected void onDestroy() {
		// Cancels every started download when the activity is destroyed.
		for (HttpHandler<File> handler : handlers.values())
			handler.cancel();
		// Runs after the loop has cancelled every handler that download() stored.
		super.onDestroy();
	}
}
