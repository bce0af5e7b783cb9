/*
 * Holds one link record: three id and name pairs (fb, zfb, fx) plus unitProjectId, checkrecord_id,
 * tag_part and use_position_id, all strings. It implements Serializable with a fixed
 * serialVersionUID and has only accessors and toString.
 */
package com.ixvivel.xmxtcommonlib.bean;

import java.io.Serializable;

public class Fbfxgl implements Serializable{

	/**
	 * The fixed serialVersionUID keeps earlier serialized instances readable after compatible
	 * edits such as adding a field. Changing it makes old streams fail to deserialize.
	 */
	private static final long serialVersionUID = -5834394918227120250L;
	/**
	 * Every field starts as null, and no setter checks or trims its argument.
	 */
	private String _id;
	private String fb_id;
	private String zfb_id;
	private String fx_id;
	private String fb_name;
	private String zfb_name;
	private String fx_name;
	private String unitProjectId;// 标段id
	private String checkrecord_id;// 主隐患id
	private String tag_part;//部位id
	private String use_position_id;
    public String getUse_position_id() {
		return use_position_id;
	}

	public void setUse_position_id(String use_position_id) {
		this.use_position_id = use_position_id;
	}

	public String getTag_part() {
		return tag_part;
	}

	public void setTag_part(String tag_part) {
		this.tag_part = tag_part;
	}

	public String getCheckrecord_id() {
		return checkrecord_id;
	}

	public void setCheckrecord_id(String checkrecord_id) {
		this.checkrecord_id = checkrecord_id;
	}

	public String getZfb_id() {
		return zfb_id;
	}

	public void setZfb_id(String zfb_id) {
		this.zfb_id = zfb_id;
	}

	public String getZfb_name() {
		return zfb_name;
	}

	public void setZfb_name(String zfb_name) {
		this.zfb_name = zfb_name;
	}

	public String getUnitProjectId() {
		return unitProjectId;
	}

	public void setUnitProjectId(String unitProjectId) {
		this.unitProjectId = unitProjectId;
	}

	public String getFb_name() {
		return fb_name;
	}

	public void setFb_name(String fb_name) {
		this.fb_name = fb_name;
	}

	public String getFx_name() {
		return fx_name;
	}

	public void setFx_name(String fx_name) {
		this.fx_name = fx_name;
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getFb_id() {
		return fb_id;
	}

	public void setFb_id(String fb_id) {
		this.fb_id = fb_id;
	}

	public String getFx_id() {
		return fx_id;
	}

	public void setFx_id(String fx_id) {
		this.fx_id = fx_id;
	}

	/**
	 * Prints _id, the three id and name pairs, unitProjectId and checkrecord_id. tag_part and
	 * use_position_id are not included.
	 */
	@Override
	public String toString() {
		return "Fbfxgl [_id=" + _id + ", fb_id=" + fb_id + ", zfb_id=" + zfb_id + ", fx_id=" + fx_id + ", fb_name=" + fb_name + ", zfb_name=" + zfb_name + ", fx_name=" + fx_name
				+ ", unitProjectId=" + unitProjectId + ", checkrecord_id=" + checkrecord_id + "]";
	}

}
