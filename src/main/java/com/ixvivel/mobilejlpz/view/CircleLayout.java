/*
 * Measures each child at its natural size and places their centres evenly on the largest circle
 * that keeps every child inside the view, starting at the top. Every child added gets a click
 * handler that reports its current index, view id and a name to two optional listeners. The view's
 * own size comes from its measure spec, not from its children.
 */
package com.ixvivel.mobilejlpz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Lays its children out evenly on a circle, the first at the top, going clockwise. A tap on a
 * child selects it and reports it as an item: its position, view id and name (its text, or its
 * content description).
 */
public class CircleLayout extends ViewGroup {

    private OnItemSelectedListener mOnItemSelectedListener;
    private OnItemClickListener mOnItemClickListener;

    public CircleLayout(Context context) {
        this(context, null);
    }

    public CircleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void onViewAdded(final View child) {
        super.onViewAdded(child);
        // Replaces any click listener the child had before it was added. A listener set on the
        // child afterwards replaces this one and stops the reports.
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is read at click time, so it follows the current order after other
                // children are added or removed.
                int position = indexOfChild(v);
                String name = nameOf(v);
                if (mOnItemSelectedListener != null) {
                    // The selected listener runs before the click listener, and the click listener
                    // always gets true for anim.
                    mOnItemSelectedListener.onItemSelected(v, position, v.getId(), name);
                }
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position, v.getId(), name, true);
                }
            }
        });
    }

    private static String nameOf(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        // A view that is not a TextView and has no content description gets an empty name, never
        // null.
        return v.getContentDescription() == null ? "" : v.getContentDescription().toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // UNSPECIFIED lets each child take its natural size, which onLayout uses for the radius
        // and placement.
        measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Under EXACTLY the spec size is used. Under AT_MOST or UNSPECIFIED the suggested minimum
        // is kept, so wrap_content does not grow to fit the children.
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        // With no children there is nothing to place, and the loops below would divide by a count
        // of zero.
        if (count == 0) {
            return;
        }
        int cx = (r - l) / 2;
        int cy = (b - t) / 2;
        int maxChild = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            maxChild = Math.max(maxChild, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
        }
        // The largest child's half-size is subtracted so no child crosses the edge. For example,
        // in a 400x300 view with a largest child of 60: cx=200, cy=150, so the radius is
        // 150-30=120. It is clamped at 0 when the children are larger than the view.
        int radius = Math.max(0, Math.min(cx, cy) - maxChild / 2);
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // -PI/2 points up, and since screen y grows downward, a rising angle moves clockwise.
            // With 4 children, 0 is at the top, 1 at the right, 2 at the bottom and 3 at the left.
            double angle = -Math.PI / 2 + 2 * Math.PI * i / count;
            int x = cx + (int) (radius * Math.cos(angle));
            int y = cy + (int) (radius * Math.sin(angle));
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The remainder keeps odd sizes whole: for w=51 the left edge is x-25 and the right
            // edge x+26, a width of 51.
            child.layout(x - w / 2, y - h / 2, x + w / 2 + w % 2, y + h / 2 + h % 2);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(View view, int position, long id, String name);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, long id, String name, boolean anim);
    }
}
