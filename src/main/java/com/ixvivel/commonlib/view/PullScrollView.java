/*
 * Stretches a header view while the scroll view, already at its top, is dragged down. Half the
 * finger distance is added to the header's layout height, and release or cancel restores the
 * height captured when the pull began. The drag state lives in fields across touch events, and
 * without a header every event goes to the plain ScrollView.
 */
package com.ixvivel.commonlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * A ScrollView whose header (the picture at the top) stretches when the content is pulled down at
 * the top, and springs back on release. A pull further than TURN_DISTANCE tells the OnTurnListener.
 */
public class PullScrollView extends ScrollView {

    private static final float SCROLL_RATIO = 0.5f;
    private static final int TURN_DISTANCE = 100;

    private View mHeader;
    private int mHeaderHeight;
    private float mStartY;
    private boolean mPulling;
    private int mPulled;
    private OnTurnListener mOnTurnListener;

    public PullScrollView(Context context) {
        super(context);
    }

    public PullScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeader(View view) {
        mHeader = view;
    }

    public void setOnTurnListener(OnTurnListener turnListener) {
        mOnTurnListener = turnListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mHeader == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // While the content is scrolled down and no pull is under way, the start point
                // follows the finger. A pull therefore counts only the distance moved after the
                // content reaches its top.
                if (!mPulling && getScrollY() != 0) {
                    mStartY = ev.getY();
                }
                float deltaY = ev.getY() - mStartY;
                if (getScrollY() == 0 && deltaY > 0) {
                    if (!mPulling) {
                        mPulling = true;
                        // The header height is captured once at the start of each pull, and the
                        // header returns to it on release.
                        mHeaderHeight = mHeader.getHeight();
                    }
                    // The pull uses half the drag. A finger 300 px below the start gives mPulled
                    // 150 and a header 150 px taller.
                    mPulled = (int) (deltaY * SCROLL_RATIO);
                    setHeaderHeight(mHeaderHeight + mPulled);
                    // Consuming the move stops the ScrollView from also scrolling while the header
                    // stretches.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    setHeaderHeight(mHeaderHeight);
                    // With TURN_DISTANCE at 100, a drag of more than 200 px fires onTurn, and
                    // exactly 200 px (mPulled 100) does not. A cancel fires it too, because both
                    // actions share this branch.
                    if (mPulled > TURN_DISTANCE && mOnTurnListener != null) {
                        mOnTurnListener.onTurn();
                    }
                    mPulled = 0;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
        // A header that has no layout params yet is left unchanged.
        if (lp != null) {
            lp.height = height;
            mHeader.setLayoutParams(lp);
        }
    }

    public interface OnTurnListener {
        void onTurn();
    }
}
