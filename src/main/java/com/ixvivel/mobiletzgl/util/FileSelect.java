/*
 * Shows a dialog that browses a drawing folder on external storage and lets the user pick one
 * file. The dialog is built once, on the first showChosenDialog, and sized to two-thirds of the
 * screen. Each refresh relists curPath through FileUtil.findFiles into the shared files list.
 * Tapping a folder moves curPath into it and the up button moves to the parent. Tapping a file
 * notifies OnFileSelecteListener, closes the dialog and stores the file's absolute path in
 * preferences.
 */
package com.ixvivel.mobiletzgl.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.mobiletzgl.R;
import com.ixvivel.xmxtcommonlib.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileSelect {
	private ListView fileList;
	private TextView tv_dwg_path;
	private AlertDialog mDialog;

	private Activity activity;

	private int width;
	private int height;

	private static String BASE_PATH = Constants.SD_PATH;
	/**
	 * curPath is the only navigation state: the up button, folder taps and every refresh read it
	 * or replace it. It starts with a trailing slash, so the first step up only removes that
	 * slash.
	 */
	private String curPath = BASE_PATH +"/JKYDrawing/tzgl/";
	/**
	 * Each listing refills this one list in place, and every FileAdapter is given the same object,
	 * so the click handler's files.get(position) reads the current listing.
	 */
	private List<File> files = new ArrayList<File>();

	private FileAdapter mFileAdapter;

	private OnFileSelecteListener listener;
	public FileSelect(Activity activity){
		this.activity = activity;
		WindowManager wm = activity.getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		// Dividing before multiplying truncates first: a 1080-pixel-wide screen gives 1080/3 =
		// 360, then 720.
		width = dm.widthPixels/3*2;//对话框宽度
		height = dm.heightPixels/3*2;//对话框高度
	}
	/**
	 * Needs createDialog to have set tv_dwg_path and fileList first. Each call builds a new
	 * adapter rather than calling setFiles.
	 */
	private void updateFileView() {
		tv_dwg_path.setText(curPath);
		FileUtil.findFiles(curPath, files,activity.getResources().getStringArray(R.array.drawing_property));
		mFileAdapter = new FileAdapter(files);
		fileList.setAdapter(mFileAdapter);
	}

	private void createDialog() {
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(activity);
		View dialogView = LayoutInflater.from(activity).inflate(
				R.layout.file_choose, null);
		mBuilder.setView(dialogView);

		fileList = (ListView) dialogView.findViewById(R.id.fileListView);
		TextView upLevelButton = (TextView) dialogView.findViewById(R.id.up_levle);
		tv_dwg_path = (TextView) dialogView.findViewById(R.id.tv_dwg_path);

		// The start folder is created if it is absent, so the first listing has a directory to
		// read.
		File file = new File(curPath);
		if(!file.exists()){
			file.mkdirs();
		}
		updateFileView();

		// 返回上一层
		upLevelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The top counts as reached only on an exact string match with BASE_PATH; the same
				// folder with a trailing slash does not match.
				if (BASE_PATH.equals(curPath)) {
					Toast.makeText(activity, "已是最上层目录", Toast.LENGTH_LONG).show();
				} else {
					curPath = upLevle(curPath);
					updateFileView();
				}
			}
		});
		mDialog =  mBuilder.create();

	}

	public void showChosenDialog(){
		if (mDialog == null) {
			createDialog();
		}
		if (!mDialog.isShowing()) {
			mDialog.show();
			// The window size is applied after show(). The listing is refreshed on every showing,
			// so files added since the last one appear.
			WindowManager.LayoutParams ll = mDialog.getWindow().getAttributes();
			ll.width = width;
			ll.height = height;
			mDialog.getWindow().setAttributes(ll);
			updateFileView();
		}
	}
	
	/**
	 * 查找目录下文件
	 *
	 * @param path
	 *            目录
	 * @param filter
	 *            过滤文件类型
	 */
	public void findFiles(String path, List<File> files, String... filter) {
		// Builds the listing in two sorted groups: subdirectories first, then files that pass the
		// filter. Each group is ordered by File's pathname comparison.
		files.clear();
		// 文件列表
		File fileRoot = new File(path);
		String[] fileList = fileRoot.list();
		List<File> tmpList = new ArrayList<File>();
		for (int i = 0; i < fileList.length; i++) {
			File f = new File(fileRoot.getAbsoluteFile() + "/" + fileList[i]);
			// 是否时目录
			if (!(f.exists() && f.isDirectory())) {
				continue;
			}
			tmpList.add(f);
		}
		Collections.sort(tmpList);
		files.addAll(tmpList);
		
		tmpList = new ArrayList<File>();
		// 获取文件的后缀名
		String[] fileArray = FileUtil.filterFiles(fileRoot.getAbsolutePath(), filter);
		for (int i = 0; i < fileArray.length; i++) {
			tmpList.add(new File(fileArray[i]));
		}
		Collections.sort(tmpList);
		files.addAll(tmpList);
	}

	/**
	 * Cuts at the last slash, so /a/b/c gives /a/b. With no slash, substring(0, -1) throws and
	 * BASE_PATH is returned.
	 */
	public static String upLevle(String path) {
		String ret = BASE_PATH;
		try {
			ret = path.substring(0, path.lastIndexOf("/"));
		} catch (Exception e) {
			Log.i("DrawingFileChooser", "get go back path has exception");
		}
		return ret;
	}

	public void setOnFileSelecteListener(OnFileSelecteListener listener) {
		this.listener = listener;
	}

	public interface OnFileSelecteListener {
		void onFileSelected(String absolutePath, String fileName);
	}

	class FileAdapter extends BaseAdapter {
		private List<File> files;

		public FileAdapter(List<File> files) {
			this.files = files;
		}

		public void setFiles(List<File> files) {
			this.files = files;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			if (files == null)
				return 0;
			return files.size();
		}

		@Override
		public Object getItem(int position) {
			return files.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			TextView tvName = null;

			// The TextView is stored as the row's tag, so a recycled row skips findViewById. Both
			// branches below reset background and icon, because a recycled row keeps its earlier
			// settings.
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.item_filelist, parent, false);
				tvName = (TextView) convertView.findViewById(R.id.tv_filename);
				convertView.setTag(tvName);
			} else {
				tvName = (TextView) convertView.getTag();
			}

			final File file = (File) getItem(position);
			tvName.setText(file.getName());
			if (file.isDirectory()) {
				tvName.setBackgroundColor(Color.YELLOW);
				
				//把图片和TextView组合起来
				Drawable drawable =activity.getResources().getDrawable(R.drawable.bottom_arrow_default); 
				tvName.setCompoundDrawablesWithIntrinsicBounds(null,
						null,
						drawable, null);
			}else{
				tvName.setBackgroundColor(Color.WHITE);		
				
				tvName.setCompoundDrawablesWithIntrinsicBounds(null,
						null,
						null, null);
			}

			tvName.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A directory is opened inside the dialog; any other entry ends the selection.
					File realFile = files.get(position);
					if (realFile != null) {
						if (realFile.isDirectory()) {
							curPath = realFile.getAbsolutePath();
							updateFileView();
						} else {
							if (listener != null) {
								listener.onFileSelected(file.getAbsolutePath(),file.getName());
							}
							if (mDialog != null && mDialog.isShowing())
								mDialog.dismiss();
							// commit writes the chosen path synchronously under
							// Constants.PROJECT_ID in sp_Mobile_XMXT, after the listener has
							// already been called.
							SharedPreferences mSPfile = activity.getSharedPreferences(
									"sp_Mobile_XMXT",
									activity.MODE_PRIVATE);
							mSPfile.edit().putString(Constants.PROJECT_ID, file.getAbsolutePath()).commit();
						}
					}
				}
			});
			return convertView;
		}
	}

}
