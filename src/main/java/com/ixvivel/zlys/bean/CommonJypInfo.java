package com.ixvivel.zlys.bean;

public class CommonJypInfo {
    private String id;
    private String itemId;
    private String name;
    private String projectId;
    private String unitId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Stored as given, so a null argument clears any earlier value.
     */
    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }
}
