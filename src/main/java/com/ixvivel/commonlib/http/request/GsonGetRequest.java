/*
 * GsonRequest fixed to HTTP GET; parsing and delivery are those of GsonRequest.
 */
package com.ixvivel.commonlib.http.request;

import com.ixvivel.commonlib.http.bean.GsonObjModel;

/**
 * 
 * <p>Get请求方法</p>
 *
 */
public class GsonGetRequest<T extends GsonObjModel<?>> extends GsonRequest<T> {

	/**
	 * 
	 * @param url 接口地址
	 * @param succendListener 返回结果监听
	 */
	public GsonGetRequest(String url, ResponseListener<T> succendListener) {
		super(Method.GET, url, succendListener);
	}

}
