/*
 * Two static helpers that stream a URL to a fixed file on external storage while passing byte
 * counts to a ProgressDialog. getFileFromServer saves an APK named after the version and also
 * writes an "x.xxM/y.yyM" label; getDbFromServer saves a database zip. Both return null when
 * external storage is not mounted and throw on I/O failure, after closing their streams.
 */
package com.ixvivel.xmxtcommonlib.update;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载服务器上的文件的管理
 */
public class DownLoadManager {
	/**
	 * 从服务器下载apk文件到指定位置
	 */
	@SuppressLint("NewApi")
	public static File getFileFromServer(String filePath, ProgressDialog pd, String versionCode) throws Exception {
		// 如果相等的话表示sd卡存在
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			URL url = new URL(filePath);//传值
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.connect();
			// Any status other than 200 returns null without reading the body.
			if (conn.getResponseCode() == 200) {// 从服务器上请求成功
				long length = conn.getContentLength(); // 获取到文件的大小
				// getContentLength gives -1 when the server sends no length, and that value then
				// becomes the bar's maximum.
				pd.setMax((int) length);
				InputStream is = conn.getInputStream();
				//将文件放入文件夹中
				File file = new File(Environment.getExternalStorageDirectory(), "jky/updata/");
				if (!file.exists()) {
					file.mkdirs();
				}
				File apkFile = new File(Environment.getExternalStorageDirectory(), "jky/updata/" + versionCode + ".apk");
				// Removes an earlier download of the same version so the stream writes a fresh
				// file.
				apkFile.delete();//删除已有的重复文件
				FileOutputStream fos = new FileOutputStream(apkFile);
				BufferedInputStream bis = new BufferedInputStream(is);
				byte[] buffer = new byte[2048];

				int len;
				int total = 0;
				try {
					while ((len = bis.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
						total += len;
						pd.setProgress(total);
						// The label is in mebibytes: 1,572,864 bytes read out of 3,145,728 shows
						// "1.50M/3.00M".
						pd.setProgressNumberFormat(String.format("%.2fM/%.2fM", total / 1024f / 1024f, length / 1024f / 1024f));
					}
				} finally {
					fos.close();
					bis.close();
					is.close();
					conn.disconnect();
				}
				return apkFile;
			}
		}

		return null;
	}

	/**
	 * 从服务器获取数据库文件
	 */
	public static File getDbFromServer(String filePath, ProgressDialog pd)
			throws Exception {
		// 如果相等的话表示sd卡存在
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			URL url = new URL(filePath);//传值
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			// There is no status check here; getInputStream throws for an HTTP error status, and
			// the caller in CheckAppUpdateDb turns that into DOWN_ERROR.
			int len1 = conn.getContentLength();
			pd.setMax(len1);
			InputStream is = conn.getInputStream();
			File file = new File(Environment.getExternalStorageDirectory(), "/jky/Mobile_XMXT_DAH/updateDb");
			if (!file.exists()) {
				file.mkdirs();
			}
			File apkFile = new File(Environment.getExternalStorageDirectory(), "/jky/Mobile_XMXT_DAH/updateDb/updateDB.zip");
			apkFile.delete();//删除已有的重复文件
			FileOutputStream fos = new FileOutputStream(apkFile);
			BufferedInputStream bis = new BufferedInputStream(is);
			byte[] buffer = new byte[1024];
			int len;
			int total = 0;
			try {
				while ((len = bis.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					total += len;
					pd.setProgress(total);
				}
			} finally {
				// The streams are closed even when a read or write fails, and the exception still
				// propagates to the caller.
				fos.close();
				bis.close();
				is.close();
			}
			return apkFile;
		}

		return null;
	}

}
