/*
 * GsonRequest fixed to HTTP POST; parsing and delivery are those of GsonRequest.
 */
package com.ixvivel.commonlib.http.request;

import com.ixvivel.commonlib.http.bean.GsonObjModel;

/**
 * 
 * <p>Post请求</p>
 *
 */
public class GsonPostRequest<T extends GsonObjModel<?>> extends GsonRequest<T> {

	/**
	 * 
	 * @param url 接口地址
	 * @param succendListener 返回结果监听
	 */
	public GsonPostRequest(String url, ResponseListener<T> succendListener) {
		super(Method.POST, url, succendListener);
	}

}
