/*
 * Volley request that decodes the response body with Gson into a GsonObjModel subtype and delivers
 * it, together with the request's tag, to a ResponseListener. The target type is the first type
 * argument of the runtime class's generic superclass, and when that is still a type variable it is
 * taken from the listener's ResponseListener type argument instead. sendRequest submits through
 * the VolleyRequest singleton, which sets the tag that deliverResponse reads.
 */
package com.ixvivel.commonlib.http.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixvivel.commonlib.http.VolleyRequest;
import com.ixvivel.commonlib.http.bean.GsonObjModel;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * 
 * <p>用于解析json</p>
 *
 * @param <T>
 */
public class GsonRequest<T extends GsonObjModel<?>> extends Request<T> {

	private ResponseListener<T> mListener;
	private Gson mGson;

	/**
	 * 
	 * @param method 请求方式，可为get或post等
	 * @param url 接口地址
	 * @param succendListener 返回结果监听
	 */
	public GsonRequest(int method, String url, ResponseListener<T> succendListener) {
		super(method, url, succendListener);
		this.mListener = succendListener;
		// Only fields marked @Expose are filled.
		mGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
		// Caching is off, so each send goes to the network.
		setShouldCache(false);
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// Decodes the bytes using the charset named in the response headers.
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

			/**
			 * 使用getGenericSuperclass()获得带有泛型的父类 Type是所有类型的公共高级接口
			 */
			Type superClass = getClass().getGenericSuperclass();
			// An anonymous subclass such as new GsonGetRequest<Foo>(...){} has superclass
			// GsonGetRequest<Foo>, so target becomes Foo directly.
			ParameterizedType type = (ParameterizedType) superClass;
			Type target = type.getActualTypeArguments()[0];
			// A plain GsonGetRequest or GsonPostRequest leaves this the type variable T; the model
			// is then the type argument of ResponseListener on the listener's class.
			if (target instanceof TypeVariable && mListener != null) {
				// Only interfaces the listener's own class implements are checked, and the last
				// ResponseListener match wins; e.g. a listener class implementing
				// ResponseListener<Foo> makes target Foo.
				for (Type listenerType : mListener.getClass().getGenericInterfaces()) {
					if (listenerType instanceof ParameterizedType && ((ParameterizedType) listenerType).getRawType() == ResponseListener.class) {
						target = ((ParameterizedType) listenerType).getActualTypeArguments()[0];
					}
				}
			}

			/**
			 * 按父类的第一个泛型参数类型反序列化json
			 */
			T parseObj = mGson.fromJson(jsonString, target);
			return Response.success(parseObj, HttpHeaderParser.parseCacheHeaders(response));

		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} 
	}

	@Override
	protected void deliverResponse(T response) {
		if (mListener != null) {
			// The tag is set by volleyGsonRequest before the request is queued.
			mListener.onResponse(response, getTag().toString());
		}
	}

	public void sendRequest(Context context, String tag){
		// Passes itself and the tag to the shared queue, which is how the tag reaches
		// deliverResponse.
		VolleyRequest.getInstance(context).volleyGsonRequest(this, tag);
	}

}
