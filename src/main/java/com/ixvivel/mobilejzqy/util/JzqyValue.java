/*
 * Holds the id of the currently selected unit in a static field shared across the app.
 */
package com.ixvivel.mobilejzqy.util;

public class JzqyValue {

	/**
	 * 选中的工单位的id
	 */
	public static String selectMonomerId;

}
