/*
 * Posts the two message calls of material acceptance through the shared VolleyRequest: fetching a
 * user's unconfirmed messages, and confirming a set of them by id. Like MobileEduService, it keeps
 * one lazily created instance, and the first caller's context is the one used. Unlike that class,
 * both methods take the tag before the listener.
 */
package com.ixvivel.mobilewzys.net;

import android.content.Context;

import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.http.VolleyRequest;
import com.ixvivel.xmxtcommonlib.net.ServerConst;

import java.util.HashMap;
import java.util.Map;

/**
 * 物资验收消息的网络接口
 */
public class MobileEduServiceNew {

	private static MobileEduServiceNew instence;
	private VolleyRequest request;

	private MobileEduServiceNew(Context context) {
		request = VolleyRequest.getInstance(context);
	}

	public static MobileEduServiceNew getInstance(Context context) {
		if (instence == null) {
			instence = new MobileEduServiceNew(context);
		}
		return instence;
	}

	/**
	 * 获取用户未确认的物资消息
	 */
	public void getMessageNew(String userId, String tag, RequestListener listener) {
		Map<String, String> map = new HashMap<>();
		map.put("userId", userId);
		String url = ServerConst.getNewFullURL("/API/WZ/GetMessage");
		request.volleyPost(url, map, listener, tag);
	}

	/**
	 * 确认已收到消息
	 *
	 * @param ids 逗号分隔的消息id
	 */
	public void getMessageSureNew(String ids, String tag, RequestListener listener) {
		Map<String, String> map = new HashMap<>();
		// All ids travel in one form field, for example "12,15" for two messages; splitting them
		// is left to the server.
		map.put("ids", ids);
		String url = ServerConst.getNewFullURL("/API/WZ/GetMessageSure");
		request.volleyPost(url, map, listener, tag);
	}
}
