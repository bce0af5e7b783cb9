package com.ixvivel.cloudzljc.bean;

import com.ixvivel.xmxtcommonlib.bean.Project;

/**
 * A monomer of the project with its construction stage for one ZLBZH record.
 */
public class ConstructionStage {
    private Project monomer;
    private MonomerStage monomerStage;

    public Project getMonomer() {
        return monomer;
    }

    public void setMonomer(Project monomer) {
        this.monomer = monomer;
    }

    public MonomerStage getMonomerStage() {
        return monomerStage;
    }

    public void setMonomerStage(MonomerStage monomerStage) {
        this.monomerStage = monomerStage;
    }
}
