/*
 * Holds one upload batch of witness-sampling data: a list of check records, each a flat set of
 * string and int fields, paired with a list of Simplingpoint sampling locations. The object is
 * filled through setters and, per the upload service's parameter note, sent as JSON in the data
 * field of uploadJzqyRecords. Nothing here validates or derives a value. Both lists stay null
 * until set, and the getters return the stored list itself, so a caller's changes to that list
 * show up in this object.
 */
package com.ixvivel.mobilejzqy.bean;

import com.ixvivel.xmxtcommonlib.bean.Simplingpoint;
import java.util.List;

/**
 * 上传见证取样记录的数据：记录和取样部位
 */
public class RecordsInfo {

	/**
	 * Records in this batch; null until setCheckrecords is called, and it may also be empty.
	 */
	private List<CheckrecordInfo> checkrecords;
	/**
	 * Sampling locations uploaded with the records; the element type comes from the shared common
	 * library, not this package.
	 */
	private List<Simplingpoint> simplingpoint;

	/**
	 * Returns the same list reference that was set, not a copy.
	 */
	public List<CheckrecordInfo> getCheckrecords() {
		return checkrecords;
	}

	public void setCheckrecords(List<CheckrecordInfo> checkrecords) {
		this.checkrecords = checkrecords;
	}

	public List<Simplingpoint> getSimplingpoint() {
		return simplingpoint;
	}

	public void setSimplingpoint(List<Simplingpoint> simplingpoint) {
		this.simplingpoint = simplingpoint;
	}

	/** 上传的一条取样记录及其附加信息 */
	public static class CheckrecordInfo {

		/**
		 * Record identifier as a plain string; nothing here creates it or checks that it is
		 * unique, so that falls to whoever fills the record.
		 */
		private String _id;
		/**
		 * Parent identifier, stored as given; no link to another record in the batch is enforced.
		 */
		private String pid;
		/**
		 * Project the record belongs to; it is not checked against any project list here.
		 */
		private String project_id;
		private String simpling_name;
		private String material_type;
		/**
		 * Time values in this class are raw strings, so their format is whatever the producer
		 * wrote, and no parsing or ordering happens here.
		 */
		private String sreportentrytime;
		private String checkreportcode;
		private String reportentrytime;
		/**
		 * Progress kept as a plain int; when never set it reads as 0, which looks the same as an
		 * explicit 0.
		 */
		private int reportprogress;
		/**
		 * Same default as above: an unset result reads as 0.
		 */
		private int onecheckresult;
		private String primarytreatment;
		/**
		 * Chapter identifier stored as text, with no lookup performed.
		 */
		private String t_chapter_id;
		private String jzr_user_name;
		private String qyr_user_name;
		/**
		 * Counts such as this one are strings, so non-numeric text is accepted as is and no
		 * arithmetic is done on them.
		 */
		private String db_num;
		private String qy_num;
		private String simplingPlace;
		/**
		 * Period kept as free text; no unit or range is enforced.
		 */
		private String test_period;
		private String ssfx_name;
		private String ssfx_id;
		/**
		 * Factory, batch and arrival fields are copied straight through to the upload with no
		 * cross-checks between them.
		 */
		private String manufacture_factory;
		private String factory_number;
		private String approach_time;
		private String approach_number;
		/**
		 * Size and sample count are strings, so a value like "150x150" passes unchanged.
		 */
		private String specimen_size;
		private String sample_number;
		/**
		 * Submission time uses the same raw-string rule as the other time fields.
		 */
		private String submission_time;
		private String inspection_unit;
		/**
		 * Standards and the design requirement are free text, sent exactly as entered.
		 */
		private String product_standard;
		private String check_standard;
		private String design_requirement;

		public String get_id() {
			return _id;
		}

		public void set_id(String _id) {
			this._id = _id;
		}

		public String getPid() {
			return pid;
		}

		public void setPid(String pid) {
			this.pid = pid;
		}

		public String getProject_id() {
			return project_id;
		}

		public void setProject_id(String project_id) {
			this.project_id = project_id;
		}

		public String getSimpling_name() {
			return simpling_name;
		}

		public void setSimpling_name(String simpling_name) {
			this.simpling_name = simpling_name;
		}

		public String getMaterial_type() {
			return material_type;
		}

		public void setMaterial_type(String material_type) {
			this.material_type = material_type;
		}

		public String getSreportentrytime() {
			return sreportentrytime;
		}

		public void setSreportentrytime(String sreportentrytime) {
			this.sreportentrytime = sreportentrytime;
		}

		public String getCheckreportcode() {
			return checkreportcode;
		}

		public void setCheckreportcode(String checkreportcode) {
			this.checkreportcode = checkreportcode;
		}

		public String getReportentrytime() {
			return reportentrytime;
		}

		public void setReportentrytime(String reportentrytime) {
			this.reportentrytime = reportentrytime;
		}

		public int getReportprogress() {
			return reportprogress;
		}

		public void setReportprogress(int reportprogress) {
			this.reportprogress = reportprogress;
		}

		public int getOnecheckresult() {
			return onecheckresult;
		}

		public void setOnecheckresult(int onecheckresult) {
			this.onecheckresult = onecheckresult;
		}

		public String getPrimarytreatment() {
			return primarytreatment;
		}

		public void setPrimarytreatment(String primarytreatment) {
			this.primarytreatment = primarytreatment;
		}

		public String getT_chapter_id() {
			return t_chapter_id;
		}

		public void setT_chapter_id(String t_chapter_id) {
			this.t_chapter_id = t_chapter_id;
		}

		public String getJzr_user_name() {
			return jzr_user_name;
		}

		public void setJzr_user_name(String jzr_user_name) {
			this.jzr_user_name = jzr_user_name;
		}

		public String getQyr_user_name() {
			return qyr_user_name;
		}

		public void setQyr_user_name(String qyr_user_name) {
			this.qyr_user_name = qyr_user_name;
		}

		public String getDb_num() {
			return db_num;
		}

		public void setDb_num(String db_num) {
			this.db_num = db_num;
		}

		public String getQy_num() {
			return qy_num;
		}

		public void setQy_num(String qy_num) {
			this.qy_num = qy_num;
		}

		public String getSimplingPlace() {
			return simplingPlace;
		}

		public void setSimplingPlace(String simplingPlace) {
			this.simplingPlace = simplingPlace;
		}

		public String getTest_period() {
			return test_period;
		}

		public void setTest_period(String test_period) {
			this.test_period = test_period;
		}

		public String getSsfx_name() {
			return ssfx_name;
		}

		public void setSsfx_name(String ssfx_name) {
			this.ssfx_name = ssfx_name;
		}

		public String getSsfx_id() {
			return ssfx_id;
		}

		public void setSsfx_id(String ssfx_id) {
			this.ssfx_id = ssfx_id;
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
	}
}
