/*
 * Hosts a side panel, rightView, that rests at one third of the screen width. Dragging it right or
 * tapping left of it hides it, and open() brings it back. onInterceptTouchEvent takes mostly
 * horizontal drags from child views, and onTouchEvent then moves the panel by laying it out again.
 * On release the panel slides back to rest or off screen. Every slide goes through anim, which
 * reports progress to the listener and at its end sets visibility and puts the panel back at rest.
 * setView and setScreenWidth must be called before touches arrive.
 */
package com.ixvivel.cloudzljc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

public class MyScrollView extends LinearLayout {

    // 速度追踪
    private VelocityTracker vTracker;
    // 右边页面标志
    private View rightView;
    // 是否拦截事件
    private boolean intercept;
    // 右边页面在屏幕上的位置
    private int[] location = new int[2];
    // 手指滑动时X方向的速度
    private float xMax;
    // 手指按下时，手指位置的X坐标
    private int x;
    // 手指按下时，手指位置的Y坐标
    private int y;
    // 手机屏幕的宽度
    private int mScreenWidth;
    // 是否移动
    private boolean move;
    //动画执行时间
    private static long animTime = 1000;
    //侧划面板是否已显示
    private boolean isShow = true;
    //是否在执行动画
    private boolean animing = false;

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context) {
        super(context);
    }

    /**
     * 设置右边的layout
     */
    public void setView(View rightView) {
        this.rightView = rightView;
    }

    /**
     * 设置屏幕的宽度
     */
    public void setScreenWidth(int width) {
        mScreenWidth = width;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x = (int) ev.getX();
                y = (int) ev.getY();
                // The press point and panel position saved here are what onTouchEvent uses when
                // the press itself went to a child.
                rightView.getLocationOnScreen(location);
                intercept = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) ev.getX() - x;
                int moveY = (int) ev.getY() - y;
                // A move with more horizontal than vertical travel, such as 20 across and 5 down,
                // claims the rest of the gesture for onTouchEvent.
                if (Math.abs(moveX) > Math.abs(moveY))
                    intercept = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (intercept)
                    intercept = false;
                break;
        }
        if (intercept)
            return true;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (vTracker == null) vTracker = VelocityTracker.obtain();
        vTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x = (int) event.getX();
                rightView.getLocationOnScreen(location);
                move = false;
                // A press left of the panel's edge slides it a full screen width right and hides
                // the layout.
                if (x < location[0] && !animing) {
                    anim(0, mScreenWidth, 0, 0, false);
                    isShow = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int currentX = (int) event.getX();
                int dis = currentX - x;
                // Only rightward drags that began right of the panel's edge move it, and only
                // while shown; its left edge becomes its start position plus the distance dragged.
                if (x > location[0] && dis > 0) {
                    move = true;
                    int l = location[0] + dis;
                    if (isShow) {
                        rightView.layout(l, 0, l + rightView.getWidth(), rightView.getHeight());
                        // Velocity is in pixels per second capped at 2000, so an xMax of exactly
                        // 2000 marks a fling at or beyond the cap.
                        vTracker.computeCurrentVelocity(1000,2000);
                        xMax = vTracker.getXVelocity();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The tracker is released on every release and obtained again on the next event.
                vTracker.clear();
                vTracker.recycle();
                vTracker = null;
                if (move) {
                    move = false;
                    int[] l = new int[2];
                    rightView.getLocationOnScreen(l);
                    //滑到中间
                    if (l[0] <= mScreenWidth / 3 * 2 && xMax!=2000) {
                        if (!animing) {
                            anim(0, mScreenWidth / 3 - l[0], 0, 0, true);
                            isShow = true;
                        }
                    } else {
                        if (!animing) {
                            anim(0, mScreenWidth, 0, 0, false);
                            isShow = false;
                        }
                    }
                }
                break;
        }
        return true;
    }

    public void open() {
        if (getVisibility() == VISIBLE)
            return;
        if (!animing) {
            setVisibility(VISIBLE);
            // Slides in from two thirds of a screen width to the right, 800 pixels on a 1200-pixel
            // screen.
            anim(mScreenWidth / 3 * 2, 0, 0, 0, true);
            isShow = true;
        }
    }

    private void anim(float fromX, float toX, float fromY, float toY, final boolean visible) {
        Animation showAnim = new TranslateAnimation(fromX, toX, fromY, toY);
        // Duration scales with distance: a full width takes 1000 ms, and 200 pixels of 1200 take
        // 166 ms.
        showAnim.setDuration(Math.abs((long) ((toX - fromX) / mScreenWidth * animTime)));
        showAnim.setInterpolator(new LinearInterpolator() {
            @Override
            public float getInterpolation(float input) {
                // Each frame passes linear progress from 0 to 1 and the visibility the slide ends
                // in.
                if (mListener != null)
                    mListener.onScorlling(input, visible);
                return super.getInterpolation(input);
            }
        });
        showAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Callers check animing before starting a slide, but it only turns true once the
                // animation is running.
                animing = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animing = false;
                rightView.clearAnimation();
                setVisibility(visible ? VISIBLE : GONE);
                // Laying out at one third of the screen discards any drag offset, so the next
                // slide starts from the resting spot.
                rightView.layout(mScreenWidth / 3, 0, mScreenWidth / 3 + rightView.getWidth(), rightView.getHeight());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rightView.startAnimation(showAnim);
    }

    public interface OnScorllChangedListener {
        void onScorlling(float input, boolean visible);
    }

    private OnScorllChangedListener mListener;

    public void setOnScorllChangedListener(OnScorllChangedListener listener) {
        this.mListener = listener;
    }
}
