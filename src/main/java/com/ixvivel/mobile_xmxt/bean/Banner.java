/*
 * Holds one advertising image as a display label and an image path, both starting empty; toString
 * prints the two together.
 */
package com.ixvivel.mobile_xmxt.bean;

/**
 * 广告图片
 *
 */
public class Banner {
	
	private String Name = ""; // 标注，可以空
	private String Path = ""; // 图片资源路径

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
