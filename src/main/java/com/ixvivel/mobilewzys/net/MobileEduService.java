/*
 * Wraps the material-acceptance server calls. Each request method packs its arguments into a
 * string map and posts it through the shared VolleyRequest to a path resolved by
 * ServerConst.getNewFullURL. Replies go to the given RequestListener, and the tag marks the
 * request. One lazily created instance is kept for the process. downLoadPdfFile differs from the
 * others: it fetches a file itself over HttpURLConnection, blocks the caller, and saves the file
 * in the temp folder.
 */
package com.ixvivel.mobilewzys.net;

import android.content.Context;

import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.http.VolleyRequest;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.xmxtcommonlib.Constants;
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
 * 物资验收的网络接口
 */
public class MobileEduService {

	private static MobileEduService instence;
	private VolleyRequest request;

	private MobileEduService(Context context) {
		request = VolleyRequest.getInstance(context);
	}

	public static MobileEduService getInstance(Context context) {
		// The instance is made on the first call with that caller's context, which is passed to
		// VolleyRequest.getInstance. Later calls return the same object and ignore their context
		// argument.
		if (instence == null) {
			instence = new MobileEduService(context);
		}
		return instence;
	}

	/**
	 * 扫码后按二维码内容获取一批进场物资
	 *
	 * @param key 二维码内容
	 */
	public void getGoodsList(String userId, String key, RequestListener listener, String tag) {
		Map<String, String> map = new HashMap<>();
		map.put("userId", userId);
		map.put("key", key);
		String url = ServerConst.getNewFullURL("/API/WZ/GetGoodsList");
		request.volleyPost(url, map, listener, tag);
	}

	/**
	 * 上传验收记录
	 *
	 * @param goods GoodsList 的 json
	 */
	public void uploadGoodsRecord(String userId, String goods, RequestListener listener, String tag) {
		Map<String, String> map = new HashMap<>();
		map.put("userId", userId);
		map.put("goods", goods);
		String url = ServerConst.getNewFullURL("/API/WZ/UploadGoodsRecord");
		request.volleyPost(url, map, listener, tag);
	}

	/**
	 * 上传验收照片
	 *
	 * @param pictureType 1 合格证，2 现场照片
	 * @param picture     base64 的照片
	 */
	public void uploadPicture(String pictureId, String goodsDetailId, String userId, String pictureType,
							  String picture, RequestListener listener, String tag) {
		Map<String, String> map = new HashMap<>();
		map.put("pictureId", pictureId);
		map.put("goodsDetailId", goodsDetailId);
		map.put("userId", userId);
		map.put("pictureType", pictureType);
		map.put("picture", picture);
		String url = ServerConst.getNewFullURL("/API/WZ/UploadPicture");
		request.volleyPost(url, map, listener, tag);
	}

	/**
	 * 获取当前工程的地磅称量记录
	 */
	public void getWzdbList(RequestListener listener, String tag) {
		Map<String, String> map = new HashMap<>();
		// The project comes from the global Constants.PROJECT_ID rather than a parameter, so
		// whatever value it holds at call time is sent.
		map.put("projectId", Constants.PROJECT_ID);
		String url = ServerConst.getNewFullURL("/API/WZ/GetWzdbList");
		request.volleyPost(url, map, listener, tag);
	}

	/**
	 * 分页查询物资材料
	 */
	public void getWzMaterialList(String key, int pageIndex, int pageSize, RequestListener listener, String tag) {
		Map<String, String> map = new HashMap<>();
		// A null key is sent as an empty string instead of a null map value.
		map.put("key", key == null ? "" : key);
		// Numbers are sent as decimal text; pageIndex 2 becomes "2" and pageSize 20 becomes "20".
		map.put("pageIndex", pageIndex + "");
		map.put("pageSize", pageSize + "");
		String url = ServerConst.getNewFullURL("/API/WZ/GetWzMaterialList");
		request.volleyPost(url, map, listener, tag);
	}

	/**
	 * 把消息转发给送货人员
	 *
	 * @param staffIds 逗号分隔的人员id
	 */
	public void uploadSendStaff(String messageId, String staffIds, RequestListener listener, String tag) {
		Map<String, String> map = new HashMap<>();
		map.put("messageId", messageId);
		map.put("staffIds", staffIds);
		String url = ServerConst.getNewFullURL("/API/WZ/UploadSendStaff");
		request.volleyPost(url, map, listener, tag);
	}

	/**
	 * 下载质量证明文件到缓存目录。同步执行，不能在主线程调用。
	 *
	 * @param url 文件地址（完整地址或相对服务器的路径）
	 * @return 本地文件路径
	 */
	public String downLoadPdfFile(String url) throws IOException {
		String fullUrl = url.startsWith("http") ? url : ServerConst.getNewFullURL(url);
		// The local name is the text after the last slash, so "/files/a.pdf" becomes a.pdf under
		// FileUtil.getTmpPath(). A url with no slash keeps its whole text because lastIndexOf
		// gives -1 and the substring starts at 0. An existing file of that name is overwritten.
		File file = new File(FileUtil.getTmpPath() + url.substring(url.lastIndexOf("/") + 1));
		HttpURLConnection conn = (HttpURLConnection) new URL(fullUrl).openConnection();
		// Only the connect phase is limited to 5 seconds; reading uses the connection's default
		// timeout.
		conn.setConnectTimeout(5000);
		try {
			// Any status other than 200 ends the call with an IOException carrying the code, and
			// this happens before the output file is opened.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("download failed: " + conn.getResponseCode());
			}
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(file);
			try {
				// Copies in 4096-byte chunks until read returns -1 at end of stream. Only len
				// bytes of each chunk are written, since the last chunk is usually short.
				byte[] buffer = new byte[4096];
				int len;
				while ((len = is.read(buffer)) != -1) {
					os.write(buffer, 0, len);
				}
			} finally {
				// The output is closed first, which completes the file, and then the input. The
				// outer finally disconnects even when the status check or the copy throws.
				os.close();
				is.close();
			}
		} finally {
			conn.disconnect();
		}
		// Returns the local path rather than the content; the caller opens the file from there.
		return file.getPath();
	}
}
