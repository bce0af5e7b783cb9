/*
 * Resolves its own cached storage root the same way FileUtil does, but treats that root itself as
 * the work folder and adds a drawing folder beneath it. It also offers folder and file creation,
 * free-space checks, and a file-name helper that adds a prefix. Its mContext is filled by
 * FileUtil.setWorkPath, which must run first whenever external storage may be unmounted.
 */
package com.ixvivel.commonlib.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class FileUtils {
	/**
	 * Package-private so FileUtil.setWorkPath can assign it.
	 */
	static Context mContext;
	private static String mRootPath;
	private static String mWorkPath;
	private static Boolean mGetSDpath = false;
	public static String SDPATH = Environment.getExternalStorageDirectory().getPath() + File.separator;
	private static final String DRAW_PATH_NAME_TZGL = "JKYDrawing/tzgl/";

	/**
	 * 得到sdcard的跟目录;
	 * 
	 * @return
	 */
	public static String getRootPath() {
		// Resolved once and cached, as in FileUtil. The internal-storage fallback uses this
		// class's own mContext, which FileUtil.setWorkPath stores.
		if (!mGetSDpath || mRootPath == null) {
			mGetSDpath = true;
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				mRootPath = Environment.getExternalStorageDirectory().toString();
			} else {
				mRootPath = mContext.getFilesDir().toString();
			}
		}

		if (!mRootPath.endsWith("/")) {
			mRootPath += "/";
		}

		return mRootPath;
	}

	/**
	 * 获取根目录
	 * @return
	 */
	public static String getWorkPath() {
		// The work path is the root itself; each call recomputes it and creates the folder if it
		// is missing.
		if (getRootPath() != null) {
			mWorkPath = mRootPath;
		}
		if (!mWorkPath.endsWith("/")) {
			mWorkPath += "/";
		}
		File file = new File(mWorkPath);
		if(!file.exists()){
			file.mkdirs();
		}
		return mWorkPath;
	}

	/**
	 * 获取图纸存放路径
	 *
	 * @return
	 */
	public static String getDrawingPath() {
		// For example, root "/storage/emulated/0/" gives "/storage/emulated/0/JKYDrawing/tzgl/".
		mWorkPath = getWorkPath();
		File file = new File(mWorkPath + DRAW_PATH_NAME_TZGL);
		if (!file.exists()) {
			file.mkdirs();
		}

		return mWorkPath + DRAW_PATH_NAME_TZGL;
	}

	/**
	 * 判断文件夹是否存在，如果不存在，则创建文件夹
	 * 
	 * @param path
	 * @return
	 */
	public static boolean hasFolder(String path) {
		if (!TextUtils.isEmpty(path)) {
			File destDir = new File(path);

			if (!destDir.exists()) {
				return destDir.mkdirs();
			} else {
				return true;
			}

		} else {
			return false;
		}
	}

	public static boolean createFile(String path) throws IOException {
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			if (!file.exists()) {
				return file.createNewFile();
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * 判断SD卡是否存在
	 */
	public static boolean SDCardExist() {
		if (new File(SDPATH).exists()) {
			return true;
		} else {

			return false;
		}
	}

	/**
	 * 判断是否有剩余空间
	 */
	public static boolean isAvaiableSpace(int sizeMb) {
		//如果存在SD卡则判断是否有足够的剩余空间
		if (SDCardExist()) {

			StatFs stat = new StatFs(SDPATH);

			// blockSize是每块的字节数，availableBlocks是可用块数
			long blockSize = stat.getBlockSize();

			// Free bytes are available blocks times block size. The threshold uses long literals,
			// so 5000 means more than 5,000,000,000 bytes must be free.
			long availableSpare = stat.getAvailableBlocks() * blockSize;

			Log.d("剩余空间", "availableSpare = " + availableSpare);
			//是否大于规定空间大小
			if (availableSpare > (sizeMb * 1000L * 1000L)) {
				return true;
			}

		}


		return false;

	}

	/**
	 * 从路径字符串中获取文件名
	 * xxx/xxx/xxx/sfg.zip
	 * sfg.zip
	 * @param path
	 * @return
	 */
	public static String getFileName(String path, String tip) {
		String fileName;
		if (TextUtils.isEmpty(path)) {
			return "";
		}
		int index = path.lastIndexOf("/");
		if (index < 0) {
			fileName = path;
		} else {
			fileName= path.substring(index + 1);
		}

		// Prepends tip to the bare name: ("a/b/c.zip", "new_") gives "new_c.zip". An empty path
		// returns "" without tip.
		return tip+fileName;
	}

}
