package com.ixvivel.commonlib.http;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixvivel.commonlib.util.LogUtil;

/**
 * Adapts Volley's two callbacks to onSuccess and onFailed. The getters always return the same two
 * instances, built once in the constructor.
 */
public abstract class RequestListener {
	private Response.Listener<String> successListener;
	private Response.ErrorListener errorListener;
	public RequestListener() {
		init();
	}

	private void init() {
		successListener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response, String flag) {
				// The subclass handler runs before the log line, so if it throws, nothing is
				// logged.
				onSuccess(response, flag);
				LogUtil.e("https: " ,"-----flag is: "+flag +"   result is: "+ response);
			}
		};

		errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onFailed(error);
				LogUtil.e("https: " ,"   Failed: "+error.toString());
			}
		};

	}

	public abstract void onSuccess(String result,String flag);
	public abstract void onFailed(VolleyError error);

	public Response.Listener<String> getListener() {
		return successListener;
	}
	public Response.ErrorListener getErrorListener() {
		return errorListener;
	}

}
