/*
 * A LinearLayout that hosts a sliding panel, rightView, which rests one third of the screen width
 * from the left. Horizontal drags are intercepted from children and handled in onTouchEvent.
 * Dragging the panel right moves it with the finger; on release it either slides off and hides
 * this layout, or animates back. A touch left of the panel closes it, and open() slides it back
 * in. setView must be called before any touch arrives, and a screen width must be set before anim
 * runs, because anim divides by mScreenWidth.
 */
package com.ixvivel.xmxtcommonlib.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

public class MyScrollView extends LinearLayout {
    /**
     * True while the panel is considered open; drags only move the panel while this is true.
     */
    private boolean isShow = true;
    private VelocityTracker vTracker;

    /**
     * Last horizontal velocity in px/s, capped at 2000 by computeCurrentVelocity; reaching the cap
     * counts as a fling.
     */
    private float xMax;
    private boolean move;
    private int x, y;
    private boolean intercept;
    /**
     * Set while a slide animation runs, so new slide requests are ignored until it ends.
     */
    private boolean animing = false;
    private int[] location = new int[2];
    private View rightView;
    private OnScorllChangedListener mListener;
    /**
     * Duration in ms of a slide across the full screen width; shorter slides take proportionally
     * less.
     */
    private static long animTime = 1000;
    private int mScreenWidth;

    @SuppressLint("NewApi")
    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context) {
        super(context);
    }

    public void setView(View rightView) {
        this.rightView = rightView;
    }

    public void setScreenWidth(int width) {
        this.mScreenWidth = width;
    }

    public void setView(View rightView, Activity activity) {
        this.rightView = rightView;
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Assumes the panel's parent is a LinearLayout; the left margin places the panel at one
        // third of the screen width.
        LayoutParams params = (LayoutParams) this.rightView.getLayoutParams();
        params.leftMargin = dm.widthPixels / 3;
        mScreenWidth = dm.widthPixels;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int x1, y1;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x = (int) ev.getX();
                y = (int) ev.getY();
                // Records the panel's on-screen position at touch-down, for later use in
                // onTouchEvent.
                rightView.getLocationOnScreen(location);
                intercept = false;
                break;
            case MotionEvent.ACTION_MOVE:
                x1 = (int) ev.getX() - x;
                y1 = (int) ev.getY() - y;
                // Intercepts once horizontal travel exceeds vertical by more than 10 px, e.g. dx
                // 30 and dy 15 gives 20 > 15.
                if (Math.abs(x1) - 10 > Math.abs(y1)) {
                    intercept = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (intercept) {
                    intercept = false;
                }
                break;
        }
        if (intercept) {
            return true;
        } else {
            // Until that threshold is met, children keep receiving the events as normal.
            return super.onInterceptTouchEvent(ev);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (vTracker == null) {
            // Obtained lazily and recycled on UP/CANCEL, so each gesture gets its own tracker.
            vTracker = VelocityTracker.obtain();
        }
        vTracker.addMovement(event);
        int x1;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x = (int) event.getX();
                rightView.getLocationOnScreen(location);
                move = false;
                // A touch-down left of the panel closes it with a slide of one full screen width.
                if (x < location[0]) {
                    if (!animing) {
                        anim(0, mScreenWidth, 0, 0, false);
                        isShow = false;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                x1 = (int) event.getX() - x;
                // Only rightward drags that began right of the panel's left edge move it.
                if (x > location[0] && x1 > 0) {
                    move = true;
                    int left = location[0] + x1;
                    if (isShow) {
                        rightView.layout(left, 0, left + rightView.getWidth(), rightView.getHeight());
                        // Velocity is in px per second, capped at 2000 px/s.
                        vTracker.computeCurrentVelocity(1000, 2000);
                        xMax = vTracker.getXVelocity();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                vTracker.clear();//清除数据
                vTracker.recycle();//回收内存
                vTracker = null;
                if (move) {
                    move = false;
                    int[] loca = new int[2];
                    rightView.getLocationOnScreen(loca);
                    // Closes when the panel's left edge is past two thirds of the width, e.g.
                    // beyond 720 on a 1080 px screen, or when the fling reached the cap.
                    if (loca[0] > mScreenWidth / 3 * 2 || xMax == 2000) {
                        if (!animing) {
                            anim(0, mScreenWidth, 0, 0, false);
                            isShow = false;
                        }
                    } else {
                        if (!animing) {
                            // Otherwise it animates back by the negative gap to width/3, e.g. a
                            // left edge at 500 on a 1080 px screen gives 360 - 500 = -140.
                            anim(0, mScreenWidth / 3 - loca[0], 0, 0, true);
                            isShow = true;
                        }
                    }
                }
                break;
        }
        // Consumes every event, so the whole gesture stays with this view.
        return true;
    }

    public void open() {
        // open() does nothing when the layout is already visible, so it cannot replay the
        // slide-in.
        if (getVisibility() == VISIBLE) {
            return;
        }
        if (!animing) {
            setVisibility(View.VISIBLE);
            // Slides in from two thirds of the width to the resting position.
            anim(mScreenWidth / 3 * 2, 0, 0, 0, true);
            isShow = true;
        }
    }

    /**
     * 平移rightView，动画结束后按visbility设置本控件的可见性
     *
     * @param fromXDelta
     * @param toXDelta
     * @param fromYDelta
     * @param toYDelta
     * @param visbility  动画结束后是否可见
     */
    private void anim(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta, final boolean visbility) {
        TranslateAnimation anim = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
        // The duration scales with distance: 720 px on a 1080 px screen gives 720/1080*1000, about
        // 666 ms.
        long time = Math.abs((long) ((toXDelta - fromXDelta) / mScreenWidth * animTime));
        anim.setDuration(time);//设置动画持续时间


        //动画随时间变化,获得进度,得到X轴的值
        anim.setInterpolator(new LinearInterpolator() {
            @Override
            public float getInterpolation(float input) {
                if (mListener != null)
                    mListener.onScorlling(input, visbility);
                return super.getInterpolation(input);
            }
        });

        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                animing = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animing = false;
                rightView.clearAnimation();
                // After the translation is cleared, the panel is laid out again at width/3, so a
                // finished close leaves it in place for the next open.
                setVisibility(visbility ? View.VISIBLE : View.GONE);
                rightView.layout(mScreenWidth / 3, 0, mScreenWidth / 3 + rightView.getWidth(), rightView.getHeight());
            }
        });
        rightView.startAnimation(anim);
    }

    public void setOnScorllChangedListener(OnScorllChangedListener listener) {
        this.mListener = listener;
    }

    public interface OnScorllChangedListener {
        void onScorlling(float input, boolean visible);
    }

}
