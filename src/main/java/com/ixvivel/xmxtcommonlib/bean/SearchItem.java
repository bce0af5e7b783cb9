/*
 * Gathers what a search hit needs for display and navigation: a name and id, the catalog, the
 * module and function by both name and number, and the row itself. Every field is set and read
 * through its own accessor, with no logic between them.
 */
package com.ixvivel.xmxtcommonlib.bean;

import java.io.Serializable;

/**
 * One hit of the search over the modules' forms and standards: what it is, the module and
 * function it belongs to, and the row itself (Object).
 */
public class SearchItem implements Serializable {
    private String Id;
    private String Name;
    private String SID;
    private String Catalog;
    private String ModuleName;
    /**
     * ModuleNum and ModuleFunctionNum are primitive ints, so an item whose setters were never
     * called reports 0 for both rather than null.
     */
    private int ModuleNum;
    private String ModuleFunctionName;
    private int ModuleFunctionNum;
    /**
     * Inside this class the field named Object hides nothing of the type: its type is
     * java.lang.Object, so getObject returns it untyped and callers must cast it to the row's real
     * class. Because SearchItem is Serializable, serializing an item fails with
     * NotSerializableException if the object held here is not serializable itself.
     */
    private Object Object;
    /**
     * Serialnumber is held as a String, so any numbering format passes through unchanged.
     */
    private String Serialnumber;

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getSID() {
        return SID;
    }

    public void setSID(String SID) {
        this.SID = SID;
    }

    public String getCatalog() {
        return Catalog;
    }

    public void setCatalog(String Catalog) {
        this.Catalog = Catalog;
    }

    public String getModuleName() {
        return ModuleName;
    }

    public void setModuleName(String ModuleName) {
        this.ModuleName = ModuleName;
    }

    public int getModuleNum() {
        return ModuleNum;
    }

    public void setModuleNum(int ModuleNum) {
        this.ModuleNum = ModuleNum;
    }

    public String getModuleFunctionName() {
        return ModuleFunctionName;
    }

    public void setModuleFunctionName(String ModuleFunctionName) {
        this.ModuleFunctionName = ModuleFunctionName;
    }

    public int getModuleFunctionNum() {
        return ModuleFunctionNum;
    }

    public void setModuleFunctionNum(int ModuleFunctionNum) {
        this.ModuleFunctionNum = ModuleFunctionNum;
    }

    public Object getObject() {
        return Object;
    }

    public void setObject(Object Object) {
        this.Object = Object;
    }

    public String getSerialnumber() {
        return Serialnumber;
    }

    public void setSerialnumber(String Serialnumber) {
        this.Serialnumber = Serialnumber;
    }

}
