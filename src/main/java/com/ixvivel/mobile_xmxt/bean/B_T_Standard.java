/*
 * Holds one standard record as mutable fields, filled through a constructor or through setters,
 * and can copy part of a record into a Bean_T_Standard. The id, serial number, name and release
 * date start as empty strings, while area, data mode, project type, level and level name start
 * null. An unset value is therefore "" for some fields and null for others. toString lists every
 * field.
 */
package com.ixvivel.mobile_xmxt.bean;

public class B_T_Standard {
    private String id = ""; // id_ID
    private String area_id; // 适用地区
    private String dataMode; // 是否是文本
    private String serialnumber = ""; // 标准号
    private String name = ""; // 标准名称
    private String project_type; // 所属专业分类
    private String standard_level; // 标准级别
    /**
     * Starts as "0", and none of the constructors sets it, so only setState changes it.
     */
    private String state = "0"; // 标准状态
    /**
     * Defaults to 6 rather than 0 and, like state, is changed only by setCategory.
     */
    private int category = 6; // 标准分类
    private String releast_date = ""; // 发布日期
    private String levelname;
    /**
     * The three counters and isHot have no initializer, so each reads 0 until it is set.
     */
    private int readCount;
    private int downloadCount;
    private int collectCount;
    /**
     * Starts at 0, and only the four-argument constructor or setScore gives it another value.
     */
    private int score = 0; // 用户评分
    private int isHot;  // 热门标准

    public B_T_Standard() {
    }

    /**
     * Sets only id, serial number and name. Every other field keeps its initializer or type
     * default, for example state "0", category 6, score 0 and area_id null.
     */
    public B_T_Standard(String id, String serialnumber, String name) {
        this.id = id;
        this.serialnumber = serialnumber;
        this.name = name;
    }

    public B_T_Standard(String id, String serialnumber, String name, int score) {
        this.id = id;
        this.serialnumber = serialnumber;
        this.name = name;
        this.score = score;
    }

    @Override
    public String toString() {
        // Uses plain concatenation, so a null field prints as "null" rather than throwing.
        return "B_T_Standard [id=" + id + ", serialnumber=" + serialnumber
                + ", name=" + name + ", project_type=" + project_type
                + ", standard_level=" + standard_level + ", area_id=" + area_id
                + ", state=" + state + ", category=" + category + ", dataMode="
                + dataMode + ", levelname=" + levelname + ", releast_date="
                + releast_date + ", readCount=" + readCount + ", downloadCount="
                + downloadCount + ", collectCount=" + collectCount + ", score="
                + score + ",isHot=" + isHot + "]";
    }

    public String getLevelname() {
        return levelname;
    }

    public void setLevelname(String levelname) {
        this.levelname = levelname;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getProject_type() {
        return project_type;
    }

    public void setProject_type(String project_type) {
        this.project_type = project_type;
    }

    public String getStandard_level() {
        return standard_level;
    }

    public void setStandard_level(String standard_level) {
        this.standard_level = standard_level;
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSerialnumber() {
        return serialnumber;
    }

    public void setSerialnumber(String serialnumber) {
        this.serialnumber = serialnumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getDataMode() {
        return dataMode;
    }

    public void setDataMode(String dataMode) {
        this.dataMode = dataMode;
    }

    public String getReleast_date() {
        return releast_date;
    }

    public void setReleast_date(String releast_date) {
        this.releast_date = releast_date;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public int getIsHot() {
        return isHot;
    }

    public void setIsHot(int isHot) {
        this.isHot = isHot;
    }

    /**
     * 转换为按新字段命名规则的 Bean_T_Standard
     */
    public Bean_T_Standard toBeanTStandard(B_T_Standard b_T_Standard) {
        // Reads only from the argument, never from the instance it is called on, so
        // a.toBeanTStandard(b) copies b. Eight fields are copied, and releast_date goes to
        // setRelease_date. State, category, levelname, the three counters, score and isHot are not
        // carried over. A null argument throws NullPointerException at the first getter.
        Bean_T_Standard bean_T_Standard = new Bean_T_Standard();
        bean_T_Standard.setId(b_T_Standard.getId());
        bean_T_Standard.setAreaId(b_T_Standard.getArea_id());
        bean_T_Standard.setDataMode(b_T_Standard.getDataMode());
        bean_T_Standard.setName(b_T_Standard.getName());
        bean_T_Standard.setProjectType(b_T_Standard.getProject_type());
        bean_T_Standard.setRelease_date(b_T_Standard.getReleast_date());
        bean_T_Standard.setSerialnumber(b_T_Standard.getSerialnumber());
        bean_T_Standard.setStandardLevel(b_T_Standard.getStandard_level());
        return bean_T_Standard;
    }
}
