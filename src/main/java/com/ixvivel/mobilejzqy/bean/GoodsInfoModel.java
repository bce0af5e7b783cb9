/*
 * Reply holder with an int code, a msg string and data as a list of GoodsList batches. The fields
 * have plain accessors and no checks.
 */
package com.ixvivel.mobilejzqy.bean;

import java.util.List;

/**
 * 物资进场信息接口的返回
 */
public class GoodsInfoModel {

	private int code;
	private String msg;
	private List<GoodsList> data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public List<GoodsList> getData() {
		return data;
	}

	public void setData(List<GoodsList> data) {
		this.data = data;
	}
}
