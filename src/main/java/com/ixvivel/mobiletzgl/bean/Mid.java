/*
 * Link row that ties one drawing_id to a related gl_drawing_id within a unit project. There are
 * only getters and setters, with no check that either id exists or that the two ids differ.
 */
package com.ixvivel.mobiletzgl.bean;

/**
 * 图纸关联（表 tzgl_mid）
 */
public class Mid {

	private String _id;
	private String drawing_id;
	private String gl_drawing_id;
	private String unit_pro_id;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getDrawing_id() {
		return drawing_id;
	}

	public void setDrawing_id(String drawing_id) {
		this.drawing_id = drawing_id;
	}

	public String getGl_drawing_id() {
		return gl_drawing_id;
	}

	public void setGl_drawing_id(String gl_drawing_id) {
		this.gl_drawing_id = gl_drawing_id;
	}

	public String getUnit_pro_id() {
		return unit_pro_id;
	}

	public void setUnit_pro_id(String unit_pro_id) {
		this.unit_pro_id = unit_pro_id;
	}
}
