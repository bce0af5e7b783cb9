/*
 * Holds one item: id, name, an int category, its option ids in one string, a result name, and the
 * id of the side item it belongs to.
 */
package com.ixvivel.mobilejlpz.bean;

public class ItemDetail {
    private String id;
    /**
     * 0 when not set.
     */
    private int itemCategory;
    private String name;
    /**
     * All option ids share a single string; nothing here splits it.
     */
    private String optionsIds;
    private String resultName;
    private String sideItemId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getItemCategory() {
        return itemCategory;
    }

    public void setItemCategory(int itemCategory) {
        this.itemCategory = itemCategory;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOptionsIds() {
        return optionsIds;
    }

    public void setOptionsIds(String optionsIds) {
        this.optionsIds = optionsIds;
    }

    public String getResultName() {
        return resultName;
    }

    public void setResultName(String resultName) {
        this.resultName = resultName;
    }

    public void setSideItemId(String sideItemId) {
        this.sideItemId = sideItemId;
    }
}
