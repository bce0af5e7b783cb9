package com.ixvivel.cloudaqjc.bean;

/**
 * A chapter's entry in the standard's menu: its name and place in the chapter list.
 */
public class Menu {

    private String name;
    private int position;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
