package com.ixvivel.zlys.bean;

public class ItemDetail {
    private String id;
    private String name;
    private String resultName;
    /**
     * The category is an int that defaults to 0 when never set.
     */
    private int itemCategory;
    /**
     * Kept as one string, and any structure inside it is not parsed or checked here.
     */
    private String optionsIds;
    private String sideItemId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getResultName() {
        return resultName;
    }

    public void setResultName(String resultName) {
        this.resultName = resultName;
    }

    public void setItemCategory(int itemCategory) {
        this.itemCategory = itemCategory;
    }

    public void setOptionsIds(String optionsIds) {
        this.optionsIds = optionsIds;
    }

    public void setSideItemId(String sideItemId) {
        this.sideItemId = sideItemId;
    }
}
