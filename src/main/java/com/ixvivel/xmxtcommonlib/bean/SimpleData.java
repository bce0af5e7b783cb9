package com.ixvivel.xmxtcommonlib.bean;

import java.io.Serializable;

/**
 * An id with a name, for picking from a list.
 */
public class SimpleData implements Serializable {
    private String Id;
    private String Name;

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

}
