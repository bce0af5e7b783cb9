/*
 * Tree node with an id, a name, a p_id, a checked flag and a child list of the same type. Nesting
 * those lists forms a hierarchy of any depth.
 */
package com.ixvivel.zlys.bean;

import java.util.List;

public class YbprojectCiKu {
    private String id;
    /**
     * Null until setList is called, so code walking the tree must check each node's list before
     * iterating it.
     */
    private List<YbprojectCiKu> list;
    private String ybproname;
    private String p_id;
    private boolean ischecked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<YbprojectCiKu> getList() {
        return list;
    }

    public String getYbproname() {
        return ybproname;
    }

    public void setYbproname(String ybproname) {
        this.ybproname = ybproname;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }

    public void setList(List<YbprojectCiKu> list) {
        this.list = list;
    }

    public boolean isIschecked() {
        return ischecked;
    }
}
