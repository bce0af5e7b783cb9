package com.ixvivel.mobilejlpz.bean;

import com.ixvivel.mobilewzys.bean.MaterialStandard;

import java.util.List;

public class SubItem {
    private String id;
    private List<MaterialStandard> materials;
    private String name;
    private List<SubItem> subDeps;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<MaterialStandard> getMaterials() {
        return materials;
    }

    public void setMaterials(List<MaterialStandard> materials) {
        this.materials = materials;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<SubItem> getSubDeps() {
        return subDeps;
    }

    public void setSubDeps(List<SubItem> subDeps) {
        this.subDeps = subDeps;
    }
}
