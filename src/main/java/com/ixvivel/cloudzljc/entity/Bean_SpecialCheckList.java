package com.ixvivel.cloudzljc.entity;

/**
 * The special checks (zljc_specialcheck rows) of one project, grouped for the special-check list:
 * the same holder as the safety module's SpecialCheckList.
 */
public class Bean_SpecialCheckList extends com.ixvivel.cloudaqjc.bean.SpecialCheckList {
}
