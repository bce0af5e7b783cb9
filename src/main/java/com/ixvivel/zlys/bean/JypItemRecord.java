package com.ixvivel.zlys.bean;

import java.io.Serializable;

/**
 * The result of one check item in a record (row of jyp_item_record).
 */
public class JypItemRecord implements Serializable {
    /**
     * No serialVersionUID is declared, so the serialized form depends on the current member set.
     * Changing the members makes older serialized copies fail with InvalidClassException.
     */
    private int check_begin_col;
    private int check_begin_row;
    private String check_content;
    private String desginReq;
    private String drawingPath;
    private String id;
    /**
     * isFinish, recheck and redFlag are text, not boolean, so their values are compared as
     * strings, and null means never set.
     */
    private String isFinish;
    private String item_id;
    private String jypPosition_id;
    private String latestRecheckTime;
    private int pageIndex;
    /**
     * pass is an int code that is 0 when unset.
     */
    private int pass;
    /**
     * passPointNum and totalPointNum are separate counts, and nothing here keeps the first at or
     * below the second. A pass ratio built from them must guard against a total of 0, because int
     * division 3 / 0 throws ArithmeticException.
     */
    private int passPointNum;
    private String person;
    private String personID;
    /**
     * pointXY, point_pass and point_pic_id are single strings, and any per-point structure inside
     * them is neither parsed nor checked here.
     */
    private String pointXY;
    private String point_pass;
    private String point_pic_id;
    /**
     * radioIndex is an int that defaults to 0, which is also a valid first index, so an unset
     * value and index 0 look the same.
     */
    private int radioIndex;
    private String recheck;
    /**
     * Recheck times are text in the caller's format, and setting recheckTime does not update
     * latestRecheckTime.
     */
    private String recheckTime;
    private String redFlag;
    private int totalPointNum;
    private String variable;
    private int variableCol;
    private int variableRow;
    private String x_radio_position;

    public int getCheck_begin_col() {
        return check_begin_col;
    }

    public void setCheck_begin_col(int check_begin_col) {
        this.check_begin_col = check_begin_col;
    }

    public int getCheck_begin_row() {
        return check_begin_row;
    }

    public void setCheck_begin_row(int check_begin_row) {
        this.check_begin_row = check_begin_row;
    }

    public String getCheck_content() {
        return check_content;
    }

    public void setCheck_content(String check_content) {
        this.check_content = check_content;
    }

    public String getDesginReq() {
        return desginReq;
    }

    public void setDesginReq(String desginReq) {
        this.desginReq = desginReq;
    }

    public String getDrawingPath() {
        return drawingPath;
    }

    public void setDrawingPath(String drawingPath) {
        this.drawingPath = drawingPath;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsFinish() {
        return isFinish;
    }

    public void setIsFinish(String isFinish) {
        this.isFinish = isFinish;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getJypPosition_id() {
        return jypPosition_id;
    }

    public void setJypPosition_id(String jypPosition_id) {
        this.jypPosition_id = jypPosition_id;
    }

    public String getLatestRecheckTime() {
        return latestRecheckTime;
    }

    public void setLatestRecheckTime(String latestRecheckTime) {
        this.latestRecheckTime = latestRecheckTime;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPass() {
        return pass;
    }

    public void setPass(int pass) {
        this.pass = pass;
    }

    public int getPassPointNum() {
        return passPointNum;
    }

    public void setPassPointNum(int passPointNum) {
        this.passPointNum = passPointNum;
    }

    public String getPerson() {
        return person;
    }

    public void setPerson(String person) {
        this.person = person;
    }

    public String getPersonID() {
        return personID;
    }

    public void setPersonID(String personID) {
        this.personID = personID;
    }

    public String getPointXY() {
        return pointXY;
    }

    public void setPointXY(String pointXY) {
        this.pointXY = pointXY;
    }

    public String getPoint_pass() {
        return point_pass;
    }

    public void setPoint_pass(String point_pass) {
        this.point_pass = point_pass;
    }

    public String getPoint_pic_id() {
        return point_pic_id;
    }

    public void setPoint_pic_id(String point_pic_id) {
        this.point_pic_id = point_pic_id;
    }

    public int getRadioIndex() {
        return radioIndex;
    }

    public void setRadioIndex(int radioIndex) {
        this.radioIndex = radioIndex;
    }

    public String getRecheck() {
        return recheck;
    }

    public void setRecheck(String recheck) {
        this.recheck = recheck;
    }

    public String getRecheckTime() {
        return recheckTime;
    }

    public void setRecheckTime(String recheckTime) {
        this.recheckTime = recheckTime;
    }

    public String getRedFlag() {
        return redFlag;
    }

    public void setRedFlag(String redFlag) {
        this.redFlag = redFlag;
    }

    public int getTotalPointNum() {
        return totalPointNum;
    }

    public void setTotalPointNum(int totalPointNum) {
        this.totalPointNum = totalPointNum;
    }

    public String getVariable() {
        return variable;
    }

    public void setVariable(String variable) {
        this.variable = variable;
    }

    public int getVariableCol() {
        return variableCol;
    }

    public int getVariableRow() {
        return variableRow;
    }

    public String getX_radio_position() {
        return x_radio_position;
    }

    public void setX_radio_position(String x_radio_position) {
        this.x_radio_position = x_radio_position;
    }

    public void setVariableCol(int variableCol) {
        this.variableCol = variableCol;
    }

    public void setVariableRow(int variableRow) {
        this.variableRow = variableRow;
    }
}
