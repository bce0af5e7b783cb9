package com.ixvivel.commonlib.http;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixvivel.commonlib.util.LogUtil;

/**
 * Adapts Volley's two callbacks to onSuccess and onFailed. The error listener is built once in the
 * constructor; getListener(flag) gives a success listener that hands that request's tag on as the
 * flag.
 */
public abstract class RequestListener {
	private Response.ErrorListener errorListener;
	public RequestListener() {
		init();
	}

	private void init() {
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

	public Response.Listener<String> getListener(final String flag) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The subclass handler runs before the log line, so if it throws, nothing is
				// logged.
				onSuccess(response, flag);
				LogUtil.e("https: " ,"-----flag is: "+flag +"   result is: "+ response);
			}
		};
	}
	public Response.ErrorListener getErrorListener() {
		return errorListener;
	}

}
