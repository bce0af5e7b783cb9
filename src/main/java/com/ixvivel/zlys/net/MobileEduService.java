package com.ixvivel.zlys.net;

import android.content.Context;

import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.http.VolleyRequest;
import com.ixvivel.xmxtcommonlib.net.ServerConst;
import com.ixvivel.xmxtcommonlib.utils.BaseParams;
import com.ixvivel.zlys.bean.BluePrint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Server API of the quality-acceptance module. Each call posts a form (with the token) through
 * Volley to the server the user has set; downLoadPdfFile downloads on the calling thread.
 */
public class MobileEduService {
	private static MobileEduService instance;
	private VolleyRequest request;

	private MobileEduService(Context context) {
		this.request = VolleyRequest.getInstance(context);
	}

	/**
	 * Only the first context passed in is used to obtain the VolleyRequest.
	 */
	public static MobileEduService getInstance(Context context) {
		if (instance == null)
			instance = new MobileEduService(context);
		return instance;
	}

	/**
	 * A fresh token for the account on this device; the reply's Data holds Token.
	 */
	public void getToken(String account, String mac, String tag, RequestListener listener) {
		Map<String, String> params = BaseParams.getBaseParameter();
		params.put("account", account);
		params.put("mac", mac);
		request.volleyPost(ServerConst.getNewFullURL("/API/Common/GetToken"), params, listener, tag);
	}

	/**
	 * The drawings of a unit project: Data is a list of {id, imageName, imageUrl}.
	 */
	public void getDrawingInfo(String unitId, String tag, RequestListener listener) {
		Map<String, String> params = BaseParams.getBaseParameter();
		params.put("unitId", unitId);
		request.volleyPost(ServerConst.getNewFullURL("/API/ZLYS/GetDrawingInfo"), params, listener, tag);
	}

	/**
	 * Downloads the drawing at bp's net url to its save path and returns its id, or null when the
	 * server answers with anything but 200. Blocks on network I/O; I/O errors go to the caller.
	 */
	public String downLoadPdfFile(BluePrint bp) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(ServerConst.getNewFullURL(bp.getNetUrl())).openConnection();
		conn.setRequestMethod("GET");
		conn.setConnectTimeout(5 * 1000);
		try {
			if (conn.getResponseCode() != 200) {
				return null;
			}
			File file = new File(bp.getSavePath());
			if (file.getParentFile() != null && !file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
			} finally {
				fos.close();
				is.close();
			}
			return bp.getId();
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * One acceptance record with its item records (itemRecords, JSON); also used for review
	 * records.
	 */
	public void uploadRecords(Map<String, String> params, String tag, RequestListener listener) {
		request.volleyPost(ServerConst.getNewFullURL("/API/ZLYS/UploadJypRecord"), params, listener, tag);
	}

	/**
	 * The witness-sampling records (ids, comma-separated) linked to a record.
	 */
	public void uploadJzDetail(String recordId, String ids, String tag, RequestListener listener) {
		Map<String, String> params = BaseParams.getBaseParameter();
		params.put("recordId", recordId);
		params.put("ids", ids);
		request.volleyPost(ServerConst.getNewFullURL("/API/ZLYS/UploadJzDetail"), params, listener, tag);
	}

	/**
	 * One photo of a record's check item, base64.
	 */
	public void uploadJypPhoto(String id, String hcRecordId, String checkItemId, String photoData,
			String name, String format, String tag, RequestListener listener) {
		Map<String, String> params = BaseParams.getBaseParameter();
		params.put("id", id);
		params.put("hcRecordId", hcRecordId);
		params.put("checkItemId", checkItemId);
		params.put("photoData", photoData);
		params.put("name", name);
		params.put("format", format);
		request.volleyPost(ServerConst.getNewFullURL("/API/ZLYS/UploadJypPhoto"), params, listener, tag);
	}

	/**
	 * One drawing of a record, base64.
	 */
	public void uploadDrawing(String id, String monomerId, String recordId, String drawingData,
			String format, String tag, RequestListener listener) {
		Map<String, String> params = BaseParams.getBaseParameter();
		params.put("id", id);
		params.put("monomerId", monomerId);
		params.put("recordId", recordId);
		params.put("drawingData", drawingData);
		params.put("format", format);
		request.volleyPost(ServerConst.getNewFullURL("/API/ZLYS/UploadDrawing"), params, listener, tag);
	}

	/**
	 * The hidden-works check of a record.
	 */
	public void uploadHiddenCheckRecord(Map<String, String> params, String tag, RequestListener listener) {
		request.volleyPost(ServerConst.getNewFullURL("/API/ZLYS/UploadHiddenCheckRecord"), params, listener, tag);
	}

	/**
	 * One photo of a hidden-works check, base64, with where it was taken.
	 */
	public void uploadPhoto(String id, String hcRecordId, String photoData, String format,
			String takePlace, String tag, RequestListener listener) {
		Map<String, String> params = BaseParams.getBaseParameter();
		params.put("id", id);
		params.put("hcRecordId", hcRecordId);
		params.put("photoData", photoData);
		params.put("format", format);
		params.put("takePlace", takePlace);
		request.volleyPost(ServerConst.getNewFullURL("/API/ZLYS/UploadHiddenPhoto"), params, listener, tag);
	}

	/**
	 * The page of a standard clause: the reply holds code 1 and ContentUrl.
	 */
	public void getChapterContent(String chapterId, String tag, RequestListener listener) {
		Map<String, String> params = BaseParams.getBaseParameter();
		params.put("chapterId", chapterId);
		request.volleyPost(ServerConst.getNewFullURL(ServerConst.GetChapterContent), params, listener, tag);
	}

	/**
	 * The construction stages, buildings and floors to pick a part from.
	 */
	public void getPartData(String tag, RequestListener listener) {
		Map<String, String> params = BaseParams.getBaseParameter();
		request.volleyPost(ServerConst.getNewFullURL("/API/ZLYS/GetPartData"), params, listener, tag);
	}
}
