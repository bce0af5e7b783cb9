/*
 * Extra details for one record: factory, arrival, sample, submission, inspection, standards and
 * design requirement. Each is kept as a string with a plain getter and setter and no checks, and
 * an int uploaded flag closes the list.
 */
package com.ixvivel.mobilejzqy.bean;

/**
 * 见证取样记录的附加信息（表 jzqy_recordsattached）
 */
public class RecordsAttached {

	/**
	 * The accessors keep the underscore, as get_id and set_id.
	 */
	private String _id;
	/**
	 * Holds the id of the record these details belong to; it is not checked here.
	 */
	private String record_id;
	private String manufacture_factory;
	private String factory_number;
	/**
	 * Dates such as approach_time and submission_time are strings with no format enforced.
	 */
	private String approach_time;
	/**
	 * Counts and sizes such as approach_number, specimen_size and sample_number are strings, so
	 * they may hold units or free text.
	 */
	private String approach_number;
	private String specimen_size;
	private String sample_number;
	private String submission_time;
	private String inspection_unit;
	/**
	 * Standards and requirements are free text, stored as given.
	 */
	private String product_standard;
	private String check_standard;
	private String design_requirement;
	/**
	 * An int flag, 0 until set, like the uploaded field of the other record beans.
	 */
	private int uploaded;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getRecord_id() {
		return record_id;
	}

	public void setRecord_id(String record_id) {
		this.record_id = record_id;
	}

	public String getManufacture_factory() {
		return manufacture_factory;
	}

	public void setManufacture_factory(String manufacture_factory) {
		this.manufacture_factory = manufacture_factory;
	}

	public String getFactory_number() {
		return factory_number;
	}

	public void setFactory_number(String factory_number) {
		this.factory_number = factory_number;
	}

	public String getApproach_time() {
		return approach_time;
	}

	public void setApproach_time(String approach_time) {
		this.approach_time = approach_time;
	}

	public String getApproach_number() {
		return approach_number;
	}

	public void setApproach_number(String approach_number) {
		this.approach_number = approach_number;
	}

	public String getSpecimen_size() {
		return specimen_size;
	}

	public void setSpecimen_size(String specimen_size) {
		this.specimen_size = specimen_size;
	}

	public String getSample_number() {
		return sample_number;
	}

	public void setSample_number(String sample_number) {
		this.sample_number = sample_number;
	}

	public String getSubmission_time() {
		return submission_time;
	}

	public void setSubmission_time(String submission_time) {
		this.submission_time = submission_time;
	}

	public String getInspection_unit() {
		return inspection_unit;
	}

	public void setInspection_unit(String inspection_unit) {
		this.inspection_unit = inspection_unit;
	}

	public String getProduct_standard() {
		return product_standard;
	}

	public void setProduct_standard(String product_standard) {
		this.product_standard = product_standard;
	}

	public String getCheck_standard() {
		return check_standard;
	}

	public void setCheck_standard(String check_standard) {
		this.check_standard = check_standard;
	}

	public String getDesign_requirement() {
		return design_requirement;
	}

	public void setDesign_requirement(String design_requirement) {
		this.design_requirement = design_requirement;
	}

	public int getUploaded() {
		return uploaded;
	}

	public void setUploaded(int uploaded) {
		this.uploaded = uploaded;
	}
}
