/*
 * Implements pull-to-refresh as a vertical LinearLayout with three children: a header label, the
 * subclass's refreshable view filling the remaining height, and a footer label. Both labels start
 * at height 0. onInterceptTouchEvent takes over a vertical drag once it passes the touch slop, if
 * the mode allows that direction and the subclass reports that edge. onTouchEvent then sizes the
 * label from the drag. A release beyond the threshold calls startRefresh, which holds the label
 * open and tells the listener. New drags are blocked until onRefreshComplete collapses both
 * labels.
 */
package com.ixvivel.commonlib.view.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A view that can be pulled down at its top (and/or up at its bottom) to refresh. It stacks a
 * header, the refreshable view and a footer; a pull further than the header's threshold, released,
 * starts a refresh: the listener is told, and onRefreshComplete() ends it.
 *
 * @param <T> the view that scrolls inside, e.g. a ListView
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /**
         * In DISABLED and MANUAL_REFRESH_ONLY no drag is taken, so a refresh can only come from
         * setRefreshing.
         */
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        /** Older names of the two directions. */
        public static final Mode PULL_DOWN_TO_REFRESH = PULL_FROM_START;
        public static final Mode PULL_UP_TO_REFRESH = PULL_FROM_END;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * The finger distance is divided by this, so a 224 px drag opens the label 112 px.
     */
    private static final float FRICTION = 2.0f;

    private T mRefreshableView;
    private TextView mHeaderView;
    private TextView mFooterView;
    private Mode mMode = Mode.PULL_FROM_START;
    /**
     * Set from the drag direction in onInterceptTouchEvent and by startRefresh. onTouchEvent reads
     * it to choose between the header and the footer.
     */
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private boolean mPullToRefreshEnabled = true;
    private boolean mRefreshing;
    private boolean mIsBeingDragged;
    private float mInitialMotionY;
    private float mLastMotionY;
    private int mTouchSlop;
    /**
     * 56 dp in pixels. A pull must open the label at least this far to refresh, and a refresh
     * holds the label at this height.
     */
    private int mThreshold;
    private OnRefreshListener<T> mOnRefreshListener;
    /**
     * At most one of the two listeners is set, because each setter clears the other.
     */
    private OnRefreshListener2<T> mOnRefreshListener2;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        // The mode is set before init, and init does not overwrite it.
        mMode = mode;
        init(context, null);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view is scrolled to its very top. */
    protected abstract boolean isReadyForPullStart();

    /** True when the refreshable view is scrolled to its very end. */
    protected abstract boolean isReadyForPullEnd();

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        // A move must pass this scaled slop before a drag is taken over, so taps and small jitters
        // still reach the child.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) (56 * context.getResources().getDisplayMetrics().density);
        mHeaderView = makeLoadingView(context, "下拉刷新");
        mFooterView = makeLoadingView(context, "上拉加载更多");
        // This runs inside the base constructor, before any subclass field initialisers, so
        // implementations can rely only on their arguments.
        mRefreshableView = createRefreshableView(context, attrs);
        // Both labels start at height 0 and grow only through setLoadingHeight. Weight 1 lets the
        // refreshable view fill whatever space is left.
        addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    private static TextView makeLoadingView(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.GRAY);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final Mode getMode() {
        return mMode;
    }

    /** The direction of the refresh under way or last started. */
    public final Mode getCurrentMode() {
        return mCurrentMode;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    /** Off is the same as Mode.DISABLED; on goes back to pulling down. */
    public void setPullToRefreshEnabled(boolean enable) {
        mPullToRefreshEnabled = enable;
        if (!enable) {
            mMode = Mode.DISABLED;
        } else if (mMode == Mode.DISABLED) {
            mMode = Mode.PULL_FROM_START;
        }
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    /** Shows the header as refreshing and tells the listener, as a pull down would. */
    public final void setRefreshing() {
        setRefreshing(true);
    }

    public final void setRefreshing(boolean doScroll) {
        // Ignored while a refresh is under way, so the listener is not told twice.
        if (!mRefreshing) {
            startRefresh(Mode.PULL_FROM_START);
        }
    }

    public final void autoRefresh() {
        setRefreshing(true);
    }

    public final void onRefreshComplete() {
        // Both labels collapse and get their idle texts back, whichever direction refreshed, so
        // the two directions end the same way.
        mRefreshing = false;
        mIsBeingDragged = false;
        setLoadingHeight(mHeaderView, 0);
        setLoadingHeight(mFooterView, 0);
        mHeaderView.setText("下拉刷新");
        mFooterView.setText("上拉加载更多");
    }

    private void startRefresh(Mode direction) {
        mRefreshing = true;
        mCurrentMode = direction;
        // The footer serves a refresh from the end, and the header serves any other direction.
        TextView view = direction == Mode.PULL_FROM_END ? mFooterView : mHeaderView;
        view.setText("正在刷新...");
        setLoadingHeight(view, mThreshold);
        // An OnRefreshListener is called the same way for both directions, while an
        // OnRefreshListener2 is told which direction it was.
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (direction == Mode.PULL_FROM_END) {
                mOnRefreshListener2.onPullUpToRefresh(this);
            } else {
                mOnRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    private void setLoadingHeight(View view, int height) {
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        // A negative height is clamped to 0.
        lp.height = Math.max(0, height);
        view.setLayoutParams(lp);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // No drag is taken while disabled, in manual mode or during a refresh, so the touch
        // reaches the refreshable view unchanged.
        if (!mPullToRefreshEnabled || mMode == Mode.DISABLED || mMode == Mode.MANUAL_REFRESH_ONLY || mRefreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Both positions reset on each press. onTouchEvent measures the label height from
                // the initial one, and the slop test uses the last one.
                mInitialMotionY = mLastMotionY = event.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float diff = event.getY() - mLastMotionY;
                // Nothing is decided within the slop. Beyond it, a direction starts a drag only if
                // the mode permits it and that edge is reached. For example, a 20 px downward move
                // with a slop of 16, with the list at its top, begins a pull from the start.
                if (Math.abs(diff) > mTouchSlop) {
                    if (diff > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
                        mIsBeingDragged = true;
                        mCurrentMode = Mode.PULL_FROM_START;
                    } else if (diff < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
                        mIsBeingDragged = true;
                        mCurrentMode = Mode.PULL_FROM_END;
                    }
                    // The reference point moves each time the slop is passed, so each later test
                    // measures only the newest movement.
                    mLastMotionY = event.getY();
                }
                break;
            default:
                break;
        }
        // Once this returns true, the rest of the gesture goes to onTouchEvent instead of the
        // child.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mIsBeingDragged) {
            // Touches that were not taken over as a drag are not handled here.
            return false;
        }
        // The pull is the distance from the press point divided by FRICTION, in either direction.
        // With a threshold of 154 px (56 dp at density 2.75), a finger 310 px away gives 155,
        // which is enough to refresh.
        int pulled = Math.round(Math.abs(event.getY() - mInitialMotionY) / FRICTION);
        TextView view = mCurrentMode == Mode.PULL_FROM_END ? mFooterView : mHeaderView;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                setLoadingHeight(view, pulled);
                // The label shows its release text once the threshold is reached, and its idle
                // text below that.
                view.setText(pulled >= mThreshold ? "松开刷新" : (mCurrentMode == Mode.PULL_FROM_END ? "上拉加载更多" : "下拉刷新"));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                // Only a real lift past the threshold starts a refresh. A cancel or a short pull
                // collapses the label.
                if (pulled >= mThreshold && event.getAction() == MotionEvent.ACTION_UP) {
                    startRefresh(mCurrentMode);
                } else {
                    setLoadingHeight(view, 0);
                }
                return true;
            default:
                // Any other action during a drag is consumed here as well.
                return true;
        }
    }
}
