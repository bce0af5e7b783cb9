package com.ixvivel.cloudzljc.entity;

/**
 * A chapter entry of the standard menu: the same holder as the safety module's Menu.
 */
public class Bean_Menu extends com.ixvivel.cloudaqjc.bean.Menu {
}
