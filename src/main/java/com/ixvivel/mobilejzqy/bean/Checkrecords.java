/*
 * Plain record bean: each field has a getter and a setter with no checks, parsing or copying.
 * Times, codes, counts and names are all kept as strings in whatever form the caller gives. The
 * int fields default to 0 until they are set.
 */
package com.ixvivel.mobilejzqy.bean;

/**
 * 见证取样记录（表 jzqy_checkrecords）。reportprogress 为报告进度，onecheckresult 为检测结果，pid 指向一次检测记录（二次检测时）
 */
public class Checkrecords {

	private String id;
	/**
	 * Null until set; nothing here links it to another record.
	 */
	private String pid;
	private String projectID;
	private String sampling_name;
	private String material_type;
	private String t_chapterID;
	/**
	 * Kept as a string; no date format is checked here.
	 */
	private String sreportentrytime;
	private String checkreportcode;
	/**
	 * Stored as given, like sreportentrytime; the two are separate fields.
	 */
	private String reportentrytime;
	/**
	 * An int with default 0. The setter accepts any value, so ranges are up to callers.
	 */
	private int reportprogress;
	/**
	 * Also an int defaulting to 0; no allowed values are enforced here.
	 */
	private int onecheckresult;
	private String primarytreatment;
	private String jzr;
	private String qyr;
	/**
	 * Quantities such as dbNum and qyNum are strings, so no numeric check or arithmetic happens in
	 * this class.
	 */
	private String dbNum;
	private String dbUnit;
	private String qyNum;
	private String qybw;
	private String simplingPlace;
	private String test_period;
	private String ssfx_name;
	/**
	 * An int defaulting to 0; its values are not checked here.
	 */
	private int sourceType;
	private String create_time;
	/**
	 * An upload flag kept as an int, not a boolean, and 0 until set.
	 */
	private int uploaded;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getProjectID() {
		return projectID;
	}

	public void setProjectID(String projectID) {
		this.projectID = projectID;
	}

	public String getSampling_name() {
		return sampling_name;
	}

	public void setSampling_name(String sampling_name) {
		this.sampling_name = sampling_name;
	}

	public String getMaterial_type() {
		return material_type;
	}

	public void setMaterial_type(String material_type) {
		this.material_type = material_type;
	}

	public String getT_chapterID() {
		return t_chapterID;
	}

	public void setT_chapterID(String t_chapterID) {
		this.t_chapterID = t_chapterID;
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

	public String getJzr() {
		return jzr;
	}

	public void setJzr(String jzr) {
		this.jzr = jzr;
	}

	public String getQyr() {
		return qyr;
	}

	public void setQyr(String qyr) {
		this.qyr = qyr;
	}

	public String getDbNum() {
		return dbNum;
	}

	public void setDbNum(String dbNum) {
		this.dbNum = dbNum;
	}

	public String getDbUnit() {
		return dbUnit;
	}

	public void setDbUnit(String dbUnit) {
		this.dbUnit = dbUnit;
	}

	public String getQyNum() {
		return qyNum;
	}

	public void setQyNum(String qyNum) {
		this.qyNum = qyNum;
	}

	public String getQybw() {
		return qybw;
	}

	public void setQybw(String qybw) {
		this.qybw = qybw;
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

	public int getSourceType() {
		return sourceType;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public int getUploaded() {
		return uploaded;
	}

	public void setUploaded(int uploaded) {
		this.uploaded = uploaded;
	}
}
