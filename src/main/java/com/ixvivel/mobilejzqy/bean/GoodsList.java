/*
 * One batch: a time string and the GoodsDetail rows under it. The list is stored and returned as
 * passed.
 */
package com.ixvivel.mobilejzqy.bean;

import com.ixvivel.xmxtcommonlib.bean.GoodsDetail;
import java.util.List;

/**
 * 一批进场物资
 */
public class GoodsList {

	private String time;
	private List<GoodsDetail> goodsDetails;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public List<GoodsDetail> getGoodsDetails() {
		return goodsDetails;
	}

	public void setGoodsDetails(List<GoodsDetail> goodsDetails) {
		this.goodsDetails = goodsDetails;
	}
}
