/*
 * Process-wide entry point for the witness-sampling server calls. getInstance lazily builds one
 * instance around the shared VolleyRequest. Each call puts its arguments into a fresh string map,
 * builds the full address with ServerConst.getNewFullURL and posts it without blocking, and the
 * answer comes back through the caller's RequestListener under the given tag. Only getApplications
 * adapts that listener into the local RequestCallBack interface.
 */
package com.ixvivel.mobilejzqy.net;

import android.content.Context;

import com.android.volley.VolleyError;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.http.VolleyRequest;
import com.ixvivel.xmxtcommonlib.net.ServerConst;

import java.util.HashMap;
import java.util.Map;

/**
 * 见证取样的网络接口
 */
public class MobileEduService {

	/**
	 * Only the first getInstance call constructs this object; its context is the one handed to
	 * VolleyRequest.getInstance, and later calls get the same object whatever context they pass.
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
	 * 上传见证取样记录
	 *
	 * @param data   RecordsInfo 的 json
	 * @param userId 用户id
	 */
	public void uploadJzqyRecords(String data, String userId, RequestListener listener, String tag) {
		// A new map per call means two requests never share parameter state.
		Map<String, String> map = new HashMap<>();
		map.put("data", data);
		map.put("userId", userId);
		String url = ServerConst.getNewFullURL("/API/JZ/UploadJzqyRecords");
		request.volleyPost(url, map, listener, tag);
	}

	/**
	 * 上传见证取样照片
	 *
	 * @param photoType 1 资料，2 取样，3 报告，4 意见
	 * @param photo     base64 的照片
	 */
	public void UploadPhoto(String photoId, String checkrecordId, String photoType, String photo,
							String userId, RequestListener listener, String tag) {
		Map<String, String> map = new HashMap<>();
		// photoType is passed through as text; no check limits it to the four values listed above.
		map.put("photoId", photoId);
		map.put("checkrecordId", checkrecordId);
		map.put("photoType", photoType);
		map.put("photo", photo);
		map.put("userId", userId);
		String url = ServerConst.getNewFullURL("/API/JZ/UploadPhoto");
		request.volleyPost(url, map, listener, tag);
	}

	/**
	 * 获取物资进场信息
	 */
	public void getMaterialInfo(String userId, RequestListener listener, String tag) {
		Map<String, String> map = new HashMap<>();
		map.put("userId", userId);
		String url = ServerConst.getNewFullURL("/API/JZ/GetMaterialInfo");
		request.volleyPost(url, map, listener, tag);
	}

	/**
	 * 同步取样计划
	 *
	 * @param lastSetTime 本地最新的计划设定时间
	 */
	public void SyncJZPlan(String lastSetTime, String userId, RequestListener listener, String tag) {
		Map<String, String> map = new HashMap<>();
		// A null lastSetTime is sent as an empty string rather than left out, so the parameter is
		// always present; a device with no local plan yet posts lastSetTime="".
		map.put("lastSetTime", lastSetTime == null ? "" : lastSetTime);
		map.put("userId", userId);
		String url = ServerConst.getNewFullURL("/API/JZ/SyncJZPlan");
		request.volleyPost(url, map, listener, tag);
	}

	/**
	 * 上传取样计划
	 *
	 * @param plan PlanDetailInfo 的 json
	 */
	public void uploadJZPlan(String plan, String userId, RequestListener listener, String tag) {
		Map<String, String> map = new HashMap<>();
		map.put("plan", plan);
		map.put("userId", userId);
		String url = ServerConst.getNewFullURL("/API/JZ/UploadJZPlan");
		request.volleyPost(url, map, listener, tag);
	}

	// 获得应用软件列表
	public void getApplications(int pageNum, int pageCount, final RequestCallBack callBack, String tag) {
		Map<String, String> map = new HashMap<>();
		// Page numbers become strings through concatenation with "", so pageNum 2 and pageCount 20
		// are posted as "2" and "20".
		map.put("pageNum", "" + pageNum);
		map.put("pageCount", "" + pageCount);
		String url = ServerConst.getNewFullURL("/api/bzt/getSoftwares");
		request.volleyPost(url, map, new RequestListener() {
			@Override
			public void onSuccess(String result, String flag) {
				// RequestListener supplies the result first and the flag second, while
				// RequestCallBack takes the tag first, so the arguments are swapped here: the
				// callback receives (flag, result).
				callBack.onSuccess(flag, result);
			}

			@Override
			public void onFailed(VolleyError error) {
				// Only the error's toString text reaches the callback; the VolleyError object is
				// not passed on.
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
