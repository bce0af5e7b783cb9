// Stand-in for BadgeView: a small round count label pinned to the top-right corner of a target view;
// hidden while the count is 0 or less.
package com.jauker.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {
    private int badgeCount;

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        int pad = dp(4);
        setPadding(pad, 0, pad, 0);
        setMinWidth(dp(16));
        setMinHeight(dp(16));
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(dp(8));
        bg.setColor(Color.RED);
        setBackground(bg);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP);
        setLayoutParams(lp);
        setBadgeCount(0);
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setBadgeCount(int count) {
        badgeCount = count;
        setText(String.valueOf(count));
        // A negative count hides the badge in this stub, unlike the library, which hides it only
        // for a count of 0 or empty text and shows negative numbers.
        setVisibility(count > 0 ? VISIBLE : GONE);
    }

    public int getBadgeCount() {
        return badgeCount;
    }

    /**
     * Pins the badge on the target: into the target's FrameLayout parent, or else into a new
     * FrameLayout that takes the target's place and layout parameters.
     */
    public void setTargetView(View target) {
        ViewParent old = getParent();
        if (old instanceof ViewGroup) {
            ((ViewGroup) old).removeView(this);
        }
        if (target == null) {
            return;
        }
        ViewParent parent = target.getParent();
        if (parent instanceof FrameLayout) {
            ((FrameLayout) parent).addView(this);
        } else if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            int index = group.indexOfChild(target);
            ViewGroup.LayoutParams targetParams = target.getLayoutParams();
            group.removeView(target);
            FrameLayout holder = new FrameLayout(getContext());
            group.addView(holder, index, targetParams);
            holder.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            holder.addView(this);
        }
    }
}
