package com.ixvivel.cloudaqjc.sound;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.ixvivel.xmxtcommonlib.Constants;

import java.io.File;

/**
 * SD卡工具类
 */
public class SDCardUtil {

	/** 检查SD卡是否已挂载且可写 */
	public static boolean detectAvailable() {
		// Only MEDIA_MOUNTED with a writable root counts; MEDIA_MOUNTED_READ_ONLY gives false.
		boolean mExternalStorageAvaiable = false;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// 已挂载
			mExternalStorageAvaiable = true;
		} else {
			// 其他状态
			mExternalStorageAvaiable = false;
		}

		if (mExternalStorageAvaiable) {

			// 得到SDCard路径
			File sdCardDir = Environment.getExternalStorageDirectory();
			if (sdCardDir.canWrite()) {
				return true;
			} else
				return false;
		} else {
			return false;
		}
	}

	/**
	 * 检查SD卡的指定目录剩余容量.
	 *
	 * @param storage
	 *            the storage
	 * @param sdCardPath
	 *            the sd card path
	 * @return true, if detect available
	 */
	public static boolean detectStorage(int storage, String sdCardPath) {

		if (storage > 0 && !TextUtils.isEmpty(sdCardPath)
				&& Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {

			StatFs statFs = new StatFs(sdCardPath);

			// 获取block的SIZE
			long blocSize = statFs.getBlockSize();

			// 获取可用BLOCK数量
			long totalCount = statFs.getAvailableBlocks();

			// 可用空间（MB）
			long availableSize = totalCount * blocSize / 1024 / 1024;

			// storage is in MB and the test is strict, so exactly storage MB free returns false.
			if (availableSize > storage) {

				return true;

			} else {

				return false;
			}

		} else {

			return false;
		}
	}

	/**
	 * Gets the storage.
	 * 
	 * @param sdCardPath
	 *            the sd card path
	 * @return the storage
	 */
	public static long getStorage(String sdCardPath) {

		long availableSize = 0;

		if (!TextUtils.isEmpty(sdCardPath)
				&& Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {

			StatFs statFs = new StatFs(sdCardPath);

			// 获取block的SIZE
			long blocSize = statFs.getBlockSize();

			// 获取可用BLOCK数量
			long totalCount = statFs.getAvailableBlocks();

			// 可用空间（MB）
			availableSize = totalCount * blocSize / 1024 / 1024;
		}

		// 0 when the path is empty or the card is not mounted, the same value as a full card.
		return availableSize;
	}

	public static String getVoicePath() {

		File audioPath = new File(Constants.AUDIO_PATH);

		if (!audioPath.exists()) {

			audioPath.mkdirs();
		}

		// The name is a millisecond timestamp, so two calls in the same millisecond return the
		// same path. The file itself is not created here.
		String audioFileName = System.currentTimeMillis() + ".amr";

		File audioFile = new File(Constants.AUDIO_PATH, audioFileName);

		Log.i("111111",
				"get the audio path is ----->" + audioFile.getAbsolutePath());

		return audioFile.getAbsolutePath();
	}

}
