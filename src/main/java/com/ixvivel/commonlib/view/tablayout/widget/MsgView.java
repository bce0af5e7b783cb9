/*
 * Styles a TextView as a badge with white 11sp centered text on a GradientDrawable. The drawable's
 * corner radius is reset after every layout, so the shape follows the badge's size.
 */
package com.ixvivel.commonlib.view.tablayout.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The red round badge with the unread count of a tab.
 */
public class MsgView extends TextView {

    /**
     * The same drawable serves as the background and is the one setStrokeWidth and onLayout
     * change.
     */
    private GradientDrawable mBackground = new GradientDrawable();
    private int mStrokeWidth;

    public MsgView(Context context) {
        this(context, null);
    }

    public MsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(11);
        // Dropping font padding keeps short text centered in a small badge.
        setIncludeFontPadding(false);
        mBackground.setColor(Color.rgb(0xF4, 0x43, 0x36));
        setBackgroundDrawable(mBackground);
    }

    /** Width in pixels of the white ring around the badge; 0 for none. */
    public void setStrokeWidth(int strokeWidth) {
        mStrokeWidth = strokeWidth;
        mBackground.setStroke(strokeWidth, Color.WHITE);
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Half the shorter side: 20x20 px gives radius 10 and a circle, and 40x20 px gives radius
        // 10 and a pill.
        mBackground.setCornerRadius(Math.min(getWidth(), getHeight()) / 2f);
    }
}
