package com.ixvivel.cloudaqjc.bean;

/**
 * 专项检查表详情(Summary)
 * <p/>
 */
public class SpecialCheckDetail {

    /**
     * 主键
     */
    private String ID = "";
    /**
     * 项目ID（Project.ID）
     */
    private String projectID = "";
    /**
     * Upload and NeedPart default to 0, and for NeedPart 0 means no part is needed.
     */
    private int Upload;

    public int getUpload() {
        return Upload;
    }

    public void setUpload(int upload) {
        Upload = upload;
    }

    /**
     * Returns the same value as isNeedPart(). That method returns an int despite its "is" prefix,
     * so bean tools see only this getter.
     */
    public int getNeedPart() {
        return NeedPart;
    }

    /**
     * 专项ID（SpecialCheck.ID）
     */
    private String SpecialCheckID;
    /**
     * 专项详细父项ID（SpecialCheckDetail.SpecialCheckDetailID）
     */
    private String SpecialCheckDetailPID;
    /**
     * 专项详细ID（SpecialCheckDetail.SpecialCheckDetailID）
     */
    private String SpecialCheckDetailID = "";
    /**
     * 层级，专项3-】，项4-】，小项5-
     */
    private int Level;
    /**
     * 类别（1-综合检查、2-专项检查）
     */
    private int CheckType;
    /**
     * 内容
     */
    private String Content;
    /**
     * 依据/方法
     */
    private String ScoreAccordingTo;
    /**
     * 今日得分
     */
    private int Score = 0;
    /**
     * 上传用户ID（APPUserInfo.ID）
     */
    private String UserID = "";
    /**
     * 是否有检查部位（0 否、1是）
     */
    private int NeedPart;
    /**
     * 检查部位
     */
    private String CheckPart = "";
    /**
     * 检查依据方法
     */
    private String CheckAccordingTo = "";
     /**
     * 应扣分
     */
    private int ShouldScore;

    /**
     * ID, projectID, SpecialCheckDetailID, UserID, CheckPart and CheckAccordingTo start as empty
     * strings. SpecialCheckID, SpecialCheckDetailPID, Content and ScoreAccordingTo start null, so
     * null checks differ by field.
     */
    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        this.ID = iD;
    }

    public String getProjectID() {
        return projectID;
    }

    public void setProjectID(String projectID) {
        this.projectID = projectID;
    }

    /**
     * Output is labelled "Bean_SpecialCheckDetail" and does not include Upload.
     */
    @Override
    public String toString() {
        return "Bean_SpecialCheckDetail [ID=" + ID + ", projectID="
                + projectID + ", SpecialCheckID=" + SpecialCheckID
                + ", SpecialCheckDetailPID=" + SpecialCheckDetailPID
                + ", SpecialCheckDetailID=" + SpecialCheckDetailID + ", Level="
                + Level + ", CheckType=" + CheckType + ", Content=" + Content
                + ", ScoreAccordingTo=" + ScoreAccordingTo + ", Score=" + Score
                + ", UserID=" + UserID + ", NeedPart=" + NeedPart
                + ", CheckPart=" + CheckPart + ", CheckAccordingTo="
                + CheckAccordingTo + ", ShouldScore=" + ShouldScore + " ]";
    }

    public int isNeedPart()
    {
        return NeedPart;
    }

    public void setNeedPart(int needPart)
    {
        this.NeedPart = needPart;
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
        this.ShouldScore = shouldScore;
    }

    public String getSpecialCheckID() {
        return SpecialCheckID;
    }

    public void setSpecialCheckID(String specialCheckID) {
        SpecialCheckID = specialCheckID;
    }

    /**
     * Holds the SpecialCheckDetailID of another row, so rows form a tree running from level 3
     * (special check) through 4 (item) to 5 (sub-item).
     */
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

    /**
     * Level is 0 until set, which matches none of the levels 3, 4 or 5.
     */
    public int getLevel() {
        return Level;
    }

    public void setLevel(int level) {
        Level = level;
    }

    /**
     * CheckType starts at 0, outside its 1/2 range, until set.
     */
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

    /**
     * Score is explicitly initialised to 0. ShouldScore has no initialiser, but as an int it also
     * starts at 0.
     */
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
