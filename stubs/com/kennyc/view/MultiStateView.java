// Stand-in for MultiStateView: a container that shows the child view for its current state.
// Children are matched to states by android:tag ("content", "empty", "error", "loading");
// untagged children count as content.
package com.kennyc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MultiStateView extends FrameLayout {
    public static final int VIEW_STATE_UNKNOWN = -1;
    public static final int VIEW_STATE_CONTENT = 0;
    public static final int VIEW_STATE_ERROR = 1;
    public static final int VIEW_STATE_EMPTY = 2;
    public static final int VIEW_STATE_LOADING = 3;

    private static final String[] TAGS = {"content", "error", "empty", "loading"};

    private int viewState = VIEW_STATE_CONTENT;

    public MultiStateView(Context context) {
        this(context, null);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getViewState() {
        return viewState;
    }

    public void setViewState(int state) {
        viewState = state;
        showState();
    }

    /** The child shown for a state, or null when the layout has none for it. */
    public View getView(int state) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (stateOf(child) == state) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showState();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setVisibility(stateOf(child) == viewState ? VISIBLE : GONE);
    }

    private void showState() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(stateOf(child) == viewState ? VISIBLE : GONE);
        }
    }

    private static int stateOf(View child) {
        Object tag = child.getTag();
        if (tag != null) {
            for (int s = 0; s < TAGS.length; s++) {
                if (TAGS[s].equals(tag.toString())) {
                    return s;
                }
            }
        }
        return VIEW_STATE_CONTENT;
    }
}
