/*
 * Holds a banner image's name and path; both start as empty strings, so the getters return ""
 * rather than null unless a setter is passed null.
 */
package com.ixvivel.cloudaqjc.bean;

/**
 * 轮播图片bean
 */
public class Banner {
    private String Name = "";
    private String Path = "";

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPath() {
        return Path;
    }

    public void setPath(String path) {
        Path = path;
    }

    @Override
    public String toString() {
        return "Banner [Name=" + Name + ", Path=" + Path + "]";
    }

}
