/*
 * Holds one check record as plain mutable fields: identifiers, names and times as String, result
 * and progress codes as int, and a checked flag as boolean. Nothing is validated or derived, and
 * each setter stores its argument as given, so null or empty strings pass through unchanged.
 * Fields never assigned keep the Java defaults of null, 0 or false. The class has no
 * synchronization, so an instance shared between threads needs outside coordination.
 */
package com.ixvivel.zlys.bean;

public class Checkrecords {
    private String checkreportcode;
    private String glxm_name;
    private String id;
    /**
     * Stays false until setIschecked is called, and is read back through getIschecked rather than
     * an is-prefixed getter.
     */
    private boolean ischecked;
    private String jzr;
    /**
     * A numeric result code that is 0 until set; the class gives its values no meaning and no
     * range.
     */
    private int onecheckresult;
    private String pid;
    private String primarytreatment;
    private String qybw;
    private String qyr;
    /**
     * Times are kept as text in whatever form the caller supplies, with no parsing or format
     * check, so comparing two of them with compareTo orders them by characters, not by time.
     */
    private String reportentrytime;
    private String sampling_name;
    /**
     * Another int code that stays 0 when never assigned, so an explicit 0 cannot be told apart
     * from an unset value.
     */
    private int sendptreatment;
    private String simplingNum;
    private String simplingPlace;
    private String sreportentrytime;
    /**
     * The link identifiers below are stored as text, so matching them needs equals, because ==
     * compares references.
     */
    private String classifyID;
    private String projectID;
    /**
     * No bounds are enforced, so any int, including a negative one, is stored as given.
     */
    private int reportprogress;
    private String representativeNum;
    private String samplingrecordsID;
    private String t_chapterID;

    public String getCheckreportcode() {
        return checkreportcode;
    }

    public void setCheckreportcode(String checkreportcode) {
        this.checkreportcode = checkreportcode;
    }

    public String getGlxm_name() {
        return glxm_name;
    }

    public void setGlxm_name(String glxm_name) {
        this.glxm_name = glxm_name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the primitive flag directly, so it is never null.
     */
    public boolean getIschecked() {
        return ischecked;
    }

    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }

    public String getJzr() {
        return jzr;
    }

    public void setJzr(String jzr) {
        this.jzr = jzr;
    }

    public int getOnecheckresult() {
        return onecheckresult;
    }

    public void setOnecheckresult(int onecheckresult) {
        this.onecheckresult = onecheckresult;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPrimarytreatment() {
        return primarytreatment;
    }

    public void setPrimarytreatment(String primarytreatment) {
        this.primarytreatment = primarytreatment;
    }

    public String getQybw() {
        return qybw;
    }

    public void setQybw(String qybw) {
        this.qybw = qybw;
    }

    public String getQyr() {
        return qyr;
    }

    public void setQyr(String qyr) {
        this.qyr = qyr;
    }

    public String getReportentrytime() {
        return reportentrytime;
    }

    public void setReportentrytime(String reportentrytime) {
        this.reportentrytime = reportentrytime;
    }

    public String getSampling_name() {
        return sampling_name;
    }

    public void setSampling_name(String sampling_name) {
        this.sampling_name = sampling_name;
    }

    public int getSendptreatment() {
        return sendptreatment;
    }

    public String getSimplingNum() {
        return simplingNum;
    }

    public void setSimplingNum(String simplingNum) {
        this.simplingNum = simplingNum;
    }

    public String getSimplingPlace() {
        return simplingPlace;
    }

    public void setSimplingPlace(String simplingPlace) {
        this.simplingPlace = simplingPlace;
    }

    public String getSreportentrytime() {
        return sreportentrytime;
    }

    public void setSreportentrytime(String sreportentrytime) {
        this.sreportentrytime = sreportentrytime;
    }

    public void setClassifyID(String classifyID) {
        this.classifyID = classifyID;
    }

    public void setProjectID(String projectID) {
        this.projectID = projectID;
    }

    public void setReportprogress(int reportprogress) {
        this.reportprogress = reportprogress;
    }

    public void setRepresentativeNum(String representativeNum) {
        this.representativeNum = representativeNum;
    }

    public void setSamplingrecordsID(String samplingrecordsID) {
        this.samplingrecordsID = samplingrecordsID;
    }

    public void setT_chapterID(String t_chapterID) {
        this.t_chapterID = t_chapterID;
    }
}
