/*
 * Shows a dialog that browses folders, starting from a fixed directory on external storage, and
 * lists subfolders plus drawing files matching the drawing_property types. Tapping a folder
 * descends into it, and the up control climbs until the storage root. Tapping a file under 5 MB
 * reports its path to the listener, closes the dialog and saves the path in shared preferences.
 * curPath and the shared files list form the state that updateFileView rebuilds each listing from.
 * The dialog is built lazily on the first showChosenDialog call and reused afterwards.
 */
package com.ixvivel.zlys.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.zlys.R;
import com.ixvivel.zlys.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileSelect {
	public interface OnFileSelecteListener {
		/**
		 * 选中文件后的回调方法
		 * 
		 * @param filePath
		 *            选中的文件的路径
		 * @param fileName
		 *            选中的文件的名字
		 */
		public void onFileSelected(String filePath, String fileName);
	}

	private ListView fileList;
	private FileAdapter mFileAdapter;
	private AlertDialog mDialog;
	private Activity activity;
	/**
	 * Starting folder; createDialog creates it if it does not exist yet.
	 */
	private String curPath = Constants.SD_PATH + "/JKYDrawing";// 记录当前路径
	/**
	 * Going up is refused only when curPath equals this string exactly.
	 */
	private static String BASE_PATH = Constants.SD_PATH;// 默认SD卡根目录作为BASE_PATH
	/**
	 * One list shared across refreshes; FileUtil.findFiles is handed it to fill, and each new
	 * FileAdapter wraps it.
	 */
	private List<File> files = new ArrayList<File>();// 存放值查找到的图纸文件信息
	private TextView tv_dwg_path;
	private int width;
	private int height;
	private OnFileSelecteListener listener;

	public FileSelect(Activity activity) {
		this.activity= activity;
		// 获取手机屏幕的大小
		WindowManager manage = activity.getWindowManager();
		// 创建一个DisplayMetrics对象
		DisplayMetrics dm = new DisplayMetrics();
		// 将对象的值设置到dm中
		manage.getDefaultDisplay().getMetrics(dm);
		// Dialog size is two thirds of the screen width and half its height, so 1080x1920 gives
		// 720x960; integer division runs first, so a width of 1000 gives 666.
		width = dm.widthPixels / 3 * 2;
		height = dm.heightPixels / 2;
	}

	/**
	 * Needs createDialog to have set tv_dwg_path and fileList first; a fresh adapter is attached
	 * on every refresh.
	 */
	private void updateFileView() {
		tv_dwg_path.setText(curPath);
		FileUtil.findFiles(curPath, files,
				activity.getResources().getStringArray(R.array.drawing_property));
		// 获取适配器
		mFileAdapter = new FileAdapter(files);

		// 获取ListView并设置适配器
		fileList.setAdapter(mFileAdapter);

	}

	private void createDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		View dView = LayoutInflater.from(activity).inflate(R.layout.file_choose,
				null);
		builder.setView(dView);
		fileList = (ListView) dView.findViewById(R.id.fileListView);
		TextView up_leve = (TextView) dView.findViewById(R.id.up_levle);
		tv_dwg_path = (TextView) dView.findViewById(R.id.tv_dwg_path);

		// 如果默认的路径不存在，则创建该路径
		File rootFile = new File(curPath);
		if (!rootFile.exists()) {
			rootFile.mkdirs();
		}
		// 查找当前路径下的文件，并更新文件列表
		updateFileView();

		up_leve.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 如果当前路径已经是根目录了，无法跳转到上一层目录了
				if (BASE_PATH.equals(curPath)) {
					// The literal 1 is passed as the duration, which equals Toast.LENGTH_LONG.
					Toast.makeText(activity, "已是最上层目录", 1).show();
				} else {
					curPath = upLevle(curPath);
					updateFileView();
				}
			}

		});

		mDialog = builder.create();

	}

	/**
	 * 展示选择文件的对话框
	 */
	public void showChosenDialog() {

		// 对话框不存在时才创建
		if (mDialog == null) {
			createDialog();
		}
		// Each time the dialog is shown, the size is applied after show() and the listing is
		// rebuilt, so changes made while it was closed appear.
		if (!mDialog.isShowing()) {
			mDialog.show();
			WindowManager.LayoutParams lp = mDialog.getWindow()
					.getAttributes();
			lp.width = width;
			lp.height = height;
			mDialog.getWindow().setAttributes(lp);
			updateFileView();
		}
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
			// A null list counts as zero rows.
			return files == null ? 0 : files.size();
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
			TextView item;
			if (convertView == null) {
				// Inflated against parent without attaching it; the TextView itself is kept as the
				// tag.
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.item_filelist, parent, false);
				item = (TextView) convertView.findViewById(R.id.tv_filename);
				convertView.setTag(item);
			} else {
				item = (TextView) convertView.getTag();
			}
			// 将该位置的File对象的名字显示到TextView中
			final File file = (File) getItem(position);
			item.setText(file.getName());
			// 根据文件类型设置ListView子项的背景色
			if (file.isDirectory()) {
				item.setBackgroundColor(0xffffff00);
				item.setCompoundDrawablesWithIntrinsicBounds(null, null,
						activity.getResources().getDrawable(
								R.drawable.bottom_arrow_default), null);
			} else {
				item.setBackgroundColor(0xffffffff);
				item.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
						null);
			}

			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uses the position captured at bind time to read from this adapter's list.
					File file = files.get(position);
					// -- 文件夹则进入该文件夹，文件则选中（超过5M时提示重新选择）
					if (file != null) {
						if (file.isDirectory()) {
							curPath = file.getAbsolutePath();
							updateFileView();
						} else {
							Log.i("FileSelect", "file's length is: " + file.length());
							// The limit is 5*1024*1024 = 5,242,880 bytes, and a file of exactly
							// that size is also rejected.
							if (file.length() >= (5*1024*1024)) {
								Toast.makeText(activity,
										"所选文件超过软件最大支持限度5M，请重新选择！",Toast.LENGTH_SHORT).show();
								return;
							}
							// The listener is optional; the dialog still closes and the path is
							// still saved without one.
							if (listener != null)
								listener.onFileSelected(
										file.getAbsolutePath(), file.getName());
							if (mDialog != null && mDialog.isShowing()) {
								mDialog.dismiss();
							}
							// The chosen path is stored under Constants.PROJECT_ID, and commit()
							// writes it synchronously.
							SharedPreferences sp = activity
									.getSharedPreferences("sp_Mobile_XMXT",
											Activity.MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();
							editor.putString(Constants.PROJECT_ID,
									file.getAbsolutePath());
							editor.commit();
						}
					}
				}
			});
			return convertView;
		}

	}

	/**
	 * 遍历文件夹，将文件夹下的文件(包括文件夹)存入list 其遍历规则如下：
	 * 当前路径是文件夹，文件夹在前，文件在后；再按照ascii码从小到大排序
	 */
	public void findFiles(String startPath, List<File> list,
			String... fileTypes) {
		// -- 清空当前文件信息列表
		list.clear();
		// -- 得到当前目录下的目录内容
		File file = new File(startPath);
		// startPath must be a readable directory, since File.list() returns null otherwise.
		String[] files = file.list();// 获取当前目录下所有
		// -- 再单独处理出文件夹，并按照Ascii从小到大排序
		List<File> folders = new ArrayList<File>();
		// Each entry is rebuilt as an absolute File so it can be tested for being a folder.
		for (int i = 0; i < files.length; i++) {
			File f = new File(file.getAbsoluteFile() + "/" + files[i]);
			if (f.exists() && f.isDirectory()) {
				folders.add(f);
			}
		}
		// File compares by path string, so folders come first in lexicographic order, and the
		// filtered files are sorted separately after them.
		Collections.sort(folders);
		list.addAll(folders);
		// -- 处理得到的文件
		List<File> newfiles = new ArrayList<File>();
		// Each string returned for the given types is wrapped as a File exactly as given.
		String[] fileNames = FileUtil.filterFiles(file.getAbsolutePath(),
				fileTypes);
		for (int i = 0; i < fileNames.length; i++) {
			newfiles.add(new File(fileNames[i]));
		}
		Collections.sort(newfiles);
		list.addAll(newfiles);
	}

	/**
	 * 向上一级目录
	 *
	 * @param curPath 当前的文件路径
	 * @return 上一级目录的文件路径
	 */
	public static String upLevle(String curPath) {
		String upPath;
		try {
			// Cuts at the last slash, so /sdcard/JKYDrawing/a becomes /sdcard/JKYDrawing; with no
			// slash, lastIndexOf gives -1, substring throws, and the path falls back to BASE_PATH.
			upPath = curPath.substring(0, curPath.lastIndexOf("/"));
		} catch (Exception e) {
			upPath = BASE_PATH;
			Log.i("DrawingFileChooser", "get go back path has exception");
		}
		return upPath;
	}

	public void setOnFileSelecteListener(OnFileSelecteListener listener) {
		this.listener = listener;
	}
}
