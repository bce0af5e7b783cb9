/*
 * A TextView that reports itself as focused at all times, so any TextView or framework code that
 * checks isFocused treats it as focused whether or not it holds focus; the constructors only pass
 * through.
 */
package com.ixvivel.commonlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 始终视为获得焦点的TextView
 */
public class FocusedTextView extends TextView {
	public FocusedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FocusedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FocusedTextView(Context context) {
		super(context);
	}

	@Override
	// 始终返回true，使控件一直处于获得焦点的状态
	public boolean isFocused() {
		return true;
	}
}
