/*
 * A callback handed a parse's result as an Object that the receiver must cast.
 */
package com.ixvivel.cloudaqjc.interfaces;

/** 解析监听 */
public interface OnParseListener {

	public abstract void endParse(Object obj);

}
