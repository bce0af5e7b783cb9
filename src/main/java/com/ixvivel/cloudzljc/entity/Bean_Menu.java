package com.ixvivel.cloudzljc.entity;

/**
 * A chapter entry of the standard menu: its name and its position in the chapter list.
 */
public class Bean_Menu {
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
