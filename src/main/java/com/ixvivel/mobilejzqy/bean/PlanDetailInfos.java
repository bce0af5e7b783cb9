/*
 * Holds a list of PlanDetailInfo in the public plans field, with no accessors; it stays null until
 * assigned.
 */
package com.ixvivel.mobilejzqy.bean;

import java.util.List;

/**
 * 同步取样计划的返回，数组包在 plans 下
 */
public class PlanDetailInfos {



	public List<PlanDetailInfo> plans;
}
