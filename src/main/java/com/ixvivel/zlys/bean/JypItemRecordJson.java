package com.ixvivel.zlys.bean;

public class JypItemRecordJson {
    private String blueprintID;
    /**
     * Row and column are strings here, so a reader that needs numbers must parse them, and
     * Integer.parseInt throws NumberFormatException on null or "".
     */
    private String check_begin_col;
    private String check_begin_row;
    private String page_index;
    private String pass_point_num;
    private String total_point_num;
    private String variable;
    private String x_radio_row_col;
    /**
     * These names (checkContent, desRequest, pointPass) differ from their JypItemRecord
     * counterparts (check_content, desginReq, point_pass), so values cannot be copied across by
     * matching field names.
     */
    private String checkContent;
    private String checkResult;
    private String desRequest;
    private String itemId;
    private String itemRecordId;
    private String pointPass;
    private String pointPicId;
    private String pointXY;

    public void setBlueprintID(String blueprintID) {
        this.blueprintID = blueprintID;
    }

    public void setCheck_begin_col(String check_begin_col) {
        this.check_begin_col = check_begin_col;
    }

    public void setCheck_begin_row(String check_begin_row) {
        this.check_begin_row = check_begin_row;
    }

    public void setPage_index(String page_index) {
        this.page_index = page_index;
    }

    public void setPass_point_num(String pass_point_num) {
        this.pass_point_num = pass_point_num;
    }

    public void setTotal_point_num(String total_point_num) {
        this.total_point_num = total_point_num;
    }

    public void setVariable(String variable) {
        this.variable = variable;
    }

    public void setX_radio_row_col(String x_radio_row_col) {
        this.x_radio_row_col = x_radio_row_col;
    }

    public void setCheckContent(String checkContent) {
        this.checkContent = checkContent;
    }

    public void setCheckResult(String checkResult) {
        this.checkResult = checkResult;
    }

    public void setDesRequest(String desRequest) {
        this.desRequest = desRequest;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemRecordId(String itemRecordId) {
        this.itemRecordId = itemRecordId;
    }

    public void setPointPass(String pointPass) {
        this.pointPass = pointPass;
    }

    public void setPointPicId(String pointPicId) {
        this.pointPicId = pointPicId;
    }

    public void setPointXY(String pointXY) {
        this.pointXY = pointXY;
    }
}
