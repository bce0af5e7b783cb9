package com.ixvivel.zlys.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One check item of an inspection batch (row of Jyp_Items), with the values entered for it.
 */
public class JypItem implements Serializable {
    /**
     * No serialVersionUID is declared, so Java serialization derives one from the class shape.
     * Adding, removing or changing members changes that value, and earlier serialized copies then
     * fail to load with InvalidClassException.
     */
    private String coefficient;
    private int col;
    private String content_id;
    private String drawing_path;
    private int followType;
    private String id;
    private String inputDesignReq;
    private String inputVariable;
    private int isNumber;
    private int itemType;
    private String listContent;
    /**
     * max and min are text, so numeric use needs parsing; Double.parseDouble throws
     * NullPointerException for null and NumberFormatException for an empty string.
     */
    private String max;
    private String min;
    /**
     * minSample is an int while sampleNum is a double, so a count such as 2.5 fits sampleNum but
     * not minSample.
     */
    private int minSample;
    private String name;
    private int pageIndex;
    private int pass;
    private String radioName;
    private String radioPosition;
    private String rangeName;
    private String rangeNum;
    private int rangeType;
    private int row;
    /**
     * Defaults to 0.0, and printing it gives "0.0", not "0".
     */
    private double sampleNum;
    private int sampleType;
    /**
     * Holds child items of the same type and is null until setSubItems is called. Serializing an
     * item writes the whole subtree, so the list implementation and every child must be
     * serializable, or NotSerializableException is thrown.
     */
    private List<JypItem> subItems;
    /**
     * uiType, itemType and rangeType are int codes with no enum behind them here, and an unset one
     * reads 0.
     */
    private int uiType;
    private String variable;
    private int variableCol;
    private int variableRow;
    /**
     * Stored as an int but exposed as a boolean through isHasChild, and setSubItems does not
     * update it, so the flag and the list are maintained separately.
     */
    private int hasChild;
    private String instruction;
    private String jyp_id;
    private String pid;
    private String rangeId;

    public String getCoefficient() {
        return coefficient;
    }

    public void setCoefficient(String coefficient) {
        this.coefficient = coefficient;
    }

    public int getCol() {
        return col;
    }

    public void setCol(int col) {
        this.col = col;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getDrawing_path() {
        return drawing_path;
    }

    public void setDrawing_path(String drawing_path) {
        this.drawing_path = drawing_path;
    }

    public int getFollowType() {
        return followType;
    }

    public void setFollowType(int followType) {
        this.followType = followType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInputDesignReq() {
        return inputDesignReq;
    }

    public void setInputDesignReq(String inputDesignReq) {
        this.inputDesignReq = inputDesignReq;
    }

    public String getInputVariable() {
        return inputVariable;
    }

    public void setInputVariable(String inputVariable) {
        this.inputVariable = inputVariable;
    }

    public int getIsNumber() {
        return isNumber;
    }

    public void setIsNumber(int isNumber) {
        this.isNumber = isNumber;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getListContent() {
        return listContent;
    }

    public void setListContent(String listContent) {
        this.listContent = listContent;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public int getMinSample() {
        return minSample;
    }

    public void setMinSample(int minSample) {
        this.minSample = minSample;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getRadioName() {
        return radioName;
    }

    public void setRadioName(String radioName) {
        this.radioName = radioName;
    }

    public String getRadioPosition() {
        return radioPosition;
    }

    public void setRadioPosition(String radioPosition) {
        this.radioPosition = radioPosition;
    }

    public String getRangeName() {
        return rangeName;
    }

    public void setRangeName(String rangeName) {
        this.rangeName = rangeName;
    }

    public String getRangeNum() {
        return rangeNum;
    }

    public void setRangeNum(String rangeNum) {
        this.rangeNum = rangeNum;
    }

    public int getRangeType() {
        return rangeType;
    }

    public void setRangeType(int rangeType) {
        this.rangeType = rangeType;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public double getSampleNum() {
        return sampleNum;
    }

    public void setSampleNum(double sampleNum) {
        this.sampleNum = sampleNum;
    }

    public int getSampleType() {
        return sampleType;
    }

    public void setSampleType(int sampleType) {
        this.sampleType = sampleType;
    }

    /**
     * Returns the stored list itself, so adding to it changes this item's children directly.
     */
    public List<JypItem> getSubItems() {
        return subItems;
    }

    public void setSubItems(List<JypItem> subItems) {
        this.subItems = subItems;
    }

    public int getUiType() {
        return uiType;
    }

    public void setUiType(int uiType) {
        this.uiType = uiType;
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

    public void setVariableCol(int variableCol) {
        this.variableCol = variableCol;
    }

    public int getVariableRow() {
        return variableRow;
    }

    public void setVariableRow(int variableRow) {
        this.variableRow = variableRow;
    }

    /**
     * True only when hasChild is exactly 1: 1 gives true, while 0, 2 or -1 give false.
     */
    public boolean isHasChild() {
        return hasChild == 1;
    }

    /**
     * Takes the raw int and leaves the mapping to isHasChild, so passing 2 records a value that
     * reads as false.
     */
    public void setHasChild(int hasChild) {
        this.hasChild = hasChild;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public void setJyp_id(String jyp_id) {
        this.jyp_id = jyp_id;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setRangeId(String rangeId) {
        this.rangeId = rangeId;
    }
}
