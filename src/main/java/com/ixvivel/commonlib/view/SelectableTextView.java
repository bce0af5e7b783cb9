/*
 * An EditText that reports itself as not editable by default but as text-selectable, so its
 * content can be selected as in a read-only field.
 */
package com.ixvivel.commonlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * ClassName: SelectableTextView
 * Description: 可选中文本内容的TextView
 */

public class SelectableTextView extends EditText {

	public SelectableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SelectableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SelectableTextView(Context context) {
		super(context);
	}

	/**
	 * Returning false makes the default state not editable.
	 */
	@Override
	protected boolean getDefaultEditable() {
		return false;
	}

	/**
	 * Allows selection even though editing is off.
	 */
	@Override
	public boolean isTextSelectable() {
		return true;
	}
}
