/*
 * Keeps one shared instance that asks the server for a paged list of software. The page number and
 * page size are turned into string form fields and sent through CloudPlatformUtil. The reply comes
 * back through RequestCallBack, and onSuccess also passes back the caller's tag.
 */
package com.ixvivel.cloudzljc.net;

import android.content.Context;

import com.ixvivel.commonlib.http.VolleyRequest;
import com.ixvivel.xmxtcommonlib.net.ServerConst;

import java.util.HashMap;
import java.util.Map;

public class MobileEduService {
	private static MobileEduService instance;
	private VolleyRequest request;

	private MobileEduService() {

	}

	private MobileEduService(Context context) {
		this.request = VolleyRequest.getInstance(context);
	}

	/**
	 * The first call builds the instance from the given context. Later calls return that same
	 * object and ignore their context.
	 */
	public static MobileEduService getInstance(Context context) {

		if (instance == null)
			instance = new MobileEduService(context);
		return instance;
	}

	// 获得应用软件列表
	public void getApplications(int pageNum, int pageCount,
			RequestCallBack callBack, String requestTag) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageNum", "" + pageNum);
		params.put("pageCount", "" + pageCount);
		CloudPlatformUtil.executeHttpUrlConnection(
				ServerConst.getNewFullURL("/api/bzt/getSoftwares"), params, callBack,
				requestTag);
	}

	public interface RequestCallBack {
		public void onSuccess(String str, String requestTag);

		public void onFailed(String str);
	}
}
