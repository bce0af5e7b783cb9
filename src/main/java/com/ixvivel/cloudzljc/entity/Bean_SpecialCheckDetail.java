/*
 * Holds one line of a special-check sheet as plain mutable fields. These cover its identity and
 * parent links, level and type, content and scoring basis, score, inspected part, result code,
 * recheck deadline and upload flag. Apart from toString, every method only reads or writes one
 * field, so nothing is validated and no field is derived from another.
 */
package com.ixvivel.cloudzljc.entity;

/**
 * 实体类 专项检查表 详情
 */
public class Bean_SpecialCheckDetail{
	/**
	 * ID, projectID, SpecialCheckDetailID, UserID, CheckPart and CheckAccordingTo start as empty
	 * strings, so their getters return "" on a fresh object. SpecialCheckID,
	 * SpecialCheckDetailPID, Content, ScoreAccordingTo, CheckTimePlan and CheckResultID start as
	 * null.
	 */
	private String ID = "";
	private String projectID = "";
	private String SpecialCheckID;
	private String SpecialCheckDetailPID;
	private String SpecialCheckDetailID = "";
	private int Level;
	private int CheckType;
	private String Content;
	private String ScoreAccordingTo;
	/**
	 * Score starts at 0, which is also what an int field gets without an initializer.
	 */
	private int Score = 0;
	private String UserID = "";
	private int NeedPart;// 是否需要检查部位
	private String CheckPart = "";// 检查部位
	private String CheckAccordingTo = "";
	private int ShouldScore;// 0 检查项没得分
	/**
	 * The result codes are plain ints with no range check, so the setter accepts any value, and an
	 * unset object reads 0, which is none of the listed results.
	 */
	private int CheckResult;// 1合格 2整改 3复查通过 4复查不通过
	private String CheckTimePlan;// 复查期限
	private String CheckResultID;// 检查结果ID
	private int upload;// 是否上传服务器 0：未上传
	
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getProjectID() {
		return projectID;
	}
	public void setProjectID(String projectID) {
		this.projectID = projectID;
	}
	public int getUpload() {
		return upload;
	}
	public void setUpload(int upload) {
		this.upload = upload;
	}
	/**
	 * Returns the same int as isNeedPart, so the two getters are interchangeable, and both return
	 * the raw flag rather than a boolean.
	 */
	public int getNeedPart() {
		return NeedPart;
	}
	
	public String getCheckResultID() {
		return CheckResultID;
	}
	public void setCheckResultID(String checkResultID) {
		CheckResultID = checkResultID;
	}
	public int getCheckResult() {
		return CheckResult;
	}
	public void setCheckResult(int checkResult) {
		CheckResult = checkResult;
	}
	@Override
	public String toString() {
		// Prints every field except upload, and String fields still at null print as the text
		// null.
		return "Bean_SpecialCheckDetail [ID=" + ID + ", projectID="
				+ projectID + ", SpecialCheckID=" + SpecialCheckID
				+ ", SpecialCheckDetailPID=" + SpecialCheckDetailPID
				+ ", SpecialCheckDetailID=" + SpecialCheckDetailID + ", Level="
				+ Level + ", CheckType=" + CheckType + ", Content=" + Content
				+ ", ScoreAccordingTo=" + ScoreAccordingTo + ", Score=" + Score
				+ ", UserID=" + UserID + ", NeedPart=" + NeedPart
				+ ", CheckPart=" + CheckPart + ", CheckAccordingTo="
				+ CheckAccordingTo + ", ShouldScore=" + ShouldScore
				+ ", CheckResult=" + CheckResult + ", CheckTimePlan="
				+ CheckTimePlan + ", CheckResultID=" + CheckResultID + "]";
	}
	public String getCheckTimePlan() {
		return CheckTimePlan;
	}
	public void setCheckTimePlan(String checkTimePlan) {
		CheckTimePlan = checkTimePlan;
	}
	public int isNeedPart() {
		return NeedPart;
	}
	public void setNeedPart(int needPart) {
		NeedPart = needPart;
	}
	public String getCheckPart() {
		return CheckPart;
	}
	public void setCheckPart(String checkPart) {
		CheckPart = checkPart;
	}
	public String getCheckAccordingTo() {
		return CheckAccordingTo;
	}
	public void setCheckAccordingTo(String checkAccordingTo) {
		CheckAccordingTo = checkAccordingTo;
	}
	public int getShouldScore() {
		return ShouldScore;
	}
	public void setShouldScore(int shouldScore) {
		ShouldScore = shouldScore;
	}
	public String getSpecialCheckID() {
		return SpecialCheckID;
	}
	public void setSpecialCheckID(String specialCheckID) {
		SpecialCheckID = specialCheckID;
	}
	public String getSpecialCheckDetailPID() {
		return SpecialCheckDetailPID;
	}
	public void setSpecialCheckDetailPID(String specialCheckDetailPID) {
		SpecialCheckDetailPID = specialCheckDetailPID;
	}
	public String getSpecialCheckDetailID() {
		return SpecialCheckDetailID;
	}
	public void setSpecialCheckDetailID(String specialCheckDetailID) {
		SpecialCheckDetailID = specialCheckDetailID;
	}
	public int getLevel() {
		return Level;
	}
	public void setLevel(int level) {
		Level = level;
	}
	public int getCheckType() {
		return CheckType;
	}
	public void setCheckType(int checkType) {
		CheckType = checkType;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getScoreAccordingTo() {
		return ScoreAccordingTo;
	}
	public void setScoreAccordingTo(String scoreAccordingTo) {
		ScoreAccordingTo = scoreAccordingTo;
	}
	public int getScore() {
		return Score;
	}
	public void setScore(int score) {
		Score = score;
	}
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	
}
