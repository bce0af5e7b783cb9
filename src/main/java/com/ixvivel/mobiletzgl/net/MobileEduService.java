/*
 * Drawing-management server access: a lazily built singleton around VolleyRequest whose request
 * methods post string maps to TZ endpoints without blocking and answer through the caller's
 * RequestListener and tag. downLoadPdfFile works differently: it runs a blocking HttpURLConnection
 * download into the drawing folder, updates an optional progress dialog as bytes arrive, and
 * returns the local path. getApplications wraps a listener so results reach the caller through
 * RequestCallBack.
 */
package com.ixvivel.mobiletzgl.net;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.VolleyError;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.http.VolleyRequest;
import com.ixvivel.commonlib.util.FileUtils;
import com.ixvivel.xmxtcommonlib.net.ServerConst;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 图纸管理的网络接口
 */
public class MobileEduService {

	/**
	 * Built on the first getInstance call with that caller's context; later calls return the same
	 * object and ignore their context.
	 */
	private static MobileEduService instence;
	private VolleyRequest request;

	private MobileEduService(Context context) {
		request = VolleyRequest.getInstance(context);
	}

	public static MobileEduService getInstance(Context context) {
		if (instence == null) {
			instence = new MobileEduService(context);
		}
		return instence;
	}

	/**
	 * 获取单体的图纸分组（含各组图纸）
	 */
	public void getDrawAlertList(String userId, String unitProId, RequestListener listener, String tag) {
		Map<String, String> map = new HashMap<>();
		map.put("userId", userId);
		map.put("unitProId", unitProId);
		String url = ServerConst.getNewFullURL("/API/TZ/GetDrawAlertList");
		request.volleyPost(url, map, listener, tag);
	}

	/**
	 * 获取单体的变更分组（含各组变更）
	 */
	public void getChangeType(String userId, String unitProId, RequestListener listener, String tag) {
		Map<String, String> map = new HashMap<>();
		map.put("userId", userId);
		map.put("unitProId", unitProId);
		String url = ServerConst.getNewFullURL("/API/TZ/GetChangeType");
		request.volleyPost(url, map, listener, tag);
	}

	/**
	 * 获取单体的图纸关联关系
	 */
	public void getDrawAlertRelation(String userId, String monomerId, RequestListener listener, String tag) {
		Map<String, String> map = new HashMap<>();
		map.put("userId", userId);
		map.put("monomerId", monomerId);
		// This endpoint takes its id under the key monomerId, not unitProId, and the server reads
		// it by that name.
		String url = ServerConst.getNewFullURL("/API/TZ/GetDrawAlertRelation");
		request.volleyPost(url, map, listener, tag);
	}

	/**
	 * 记录一次图纸下载
	 */
	public void getUploadDownloadCount(String userId, String drawingId, RequestListener listener, String tag) {
		Map<String, String> map = new HashMap<>();
		map.put("userId", userId);
		map.put("drawingId", drawingId);
		String url = ServerConst.getNewFullURL("/API/TZ/UploadDownloadCount");
		request.volleyPost(url, map, listener, tag);
	}

	/**
	 * 下载图纸到图纸目录，文件名为 "图纸名_" 加上服务器上的文件名。同步执行，不能在主线程调用。
	 *
	 * @param path 服务器上的文件地址（完整地址或相对服务器的路径）
	 * @param name 图纸名
	 * @param pd   显示下载进度，可为null
	 * @return 本地文件路径
	 */
	public String downLoadPdfFile(String path, String name, ProgressDialog pd) throws IOException {
		// Paths starting with "http" are used unchanged; any other path is treated as
		// server-relative, so "/files/a.pdf" gets the base address added by getNewFullURL.
		String url = path.startsWith("http") ? path : ServerConst.getNewFullURL(path);
		// The name comes from FileUtils.getFileName using the path and the drawing name plus "_".
		// FileOutputStream truncates, so an existing file with the same name is overwritten.
		File file = new File(FileUtils.getDrawingPath() + FileUtils.getFileName(path, name + "_"));
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Only the connect timeout is set; reads use the connection's default timeout.
		conn.setConnectTimeout(5000);
		try {
			// Any status other than 200 throws before the output file is opened, so a failed
			// response never creates a local file.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("download failed: " + conn.getResponseCode());
			}
			if (pd != null) {
				// The dialog's maximum is the length the server reports; a 1,048,576-byte file
				// sets max to 1048576, and progress climbs to it in steps of up to 4096 bytes.
				pd.setMax(conn.getContentLength());
				pd.setProgress(0);
			}
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[4096];
				int len;
				int total = 0;
				while ((len = is.read(buffer)) != -1) {
					os.write(buffer, 0, len);
					// total is an int, so the running byte count stays exact only within the int
					// range.
					total += len;
					if (pd != null) {
						pd.setProgress(total);
					}
				}
			} finally {
				// The streams are closed even when a read or write throws, and the outer finally
				// disconnects the connection in every case.
				os.close();
				is.close();
			}
		} finally {
			conn.disconnect();
		}
		// The returned path is the local file built above, not the server address.
		return file.getPath();
	}

	// 获得应用软件列表
	public void getApplications(int pageNum, int pageCount, final RequestCallBack callBack, String tag) {
		Map<String, String> map = new HashMap<>();
		map.put("pageNum", "" + pageNum);
		map.put("pageCount", "" + pageCount);
		String url = ServerConst.getNewFullURL("/api/bzt/getSoftwares");
		request.volleyPost(url, map, new RequestListener() {
			@Override
			public void onSuccess(String result, String flag) {
				// RequestListener supplies the result first, while RequestCallBack takes the tag
				// first, so the callback receives (flag, result).
				callBack.onSuccess(flag, result);
			}

			@Override
			public void onFailed(VolleyError error) {
				// Only the error's text is passed on; the VolleyError object itself does not reach
				// the callback.
				callBack.onFailed(error.toString());
			}
		}, tag);
	}

	/**
	 * onSuccess 的第一个参数是请求的标识，第二个是返回的内容
	 */
	public interface RequestCallBack {
		void onSuccess(String tag, String response);

		void onFailed(String msg);
	}
}
