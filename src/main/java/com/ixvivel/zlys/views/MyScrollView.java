/*
 * Hosts a side panel, rightView, that the user can drag to the right and release. On release it
 * either slides back to rest at one third of the screen width or slides off, and then the whole
 * layout becomes GONE. onInterceptTouchEvent takes mostly horizontal gestures away from the
 * children, and onTouchEvent moves the panel by re-laying it out and picks the outcome on release.
 * anim runs each slide, and the animing flag, set and cleared by its callbacks, stops a second
 * slide from starting while one is running. setView and setScreenWidth must be called before the
 * first touch or open call.
 */
package com.ixvivel.zlys.views;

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

	private View rightView;
	private int mScreenWidth;

	private static long animTime = 1000;

	private int[] location = new int[2];

	public void setView(View view) {
		rightView = view;
	}

	public void setScreenWidth(int width) {
		mScreenWidth = width;
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context) {
		super(context);
	}

	private int x;
	private int y;

	private boolean intercept;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			x = (int) event.getX();
			y = (int) event.getY();
			rightView.getLocationOnScreen(location);
			intercept = false;
			break;

		case MotionEvent.ACTION_MOVE:
			int nowX = (int) event.getX();
			int nowY = (int) event.getY();

			int offsetX = nowX - x;
			int offsetY = nowY - y;

			// Take over only when horizontal travel beats vertical by more than 10 px: 25 px
			// across and 12 down gives 15 > 12 and intercepts, while 20 across and 12 down does
			// not.
			if (Math.abs(offsetX) - 10  > Math.abs(offsetY)) {
				intercept = true;
			}

			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (intercept) {
				intercept = false;
			}
			break;
		default:
			break;
		}
		if (intercept) {
			return true;
		} else {
			return super.onInterceptTouchEvent(event);
		}
	}

	private boolean isShow = true;
	private VelocityTracker vTracker;
	private float xMax;
	private OnScorllChangedListener mListener;
	private boolean move;
	private boolean animing = false;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (vTracker == null) {
			vTracker = VelocityTracker.obtain();
		}
		vTracker.addMovement(event);
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			x = (int) event.getX();
			rightView.getLocationOnScreen(location);
			move = false;
			// A press left of the panel's left edge slides the panel 2/3 of the screen width to
			// the right and hides the layout when the slide ends.
			if (x < location[0] && !animing) {
				anim(0, mScreenWidth / 3 * 2, 0, 0, false);
				isShow = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int nowX = (int) event.getX();
			int difference = nowX - x;

			// Only a rightward drag that began right of the panel's left edge moves it; the panel
			// is placed at its press-time left edge plus the distance dragged.
			if (x > location[0]) {
				if (difference > 0) {
					move = true;
					int move = location[0] + difference;
					if (isShow) {
						rightView.layout(move, 0, move + rightView.getWidth(),
								rightView.getHeight());
						// Velocity is capped at 2000 px/s, so xMax equals 2000 only for a fast
						// rightward fling, which the release code treats as a dismiss.
						vTracker.computeCurrentVelocity(1000, 2000);
						xMax = vTracker.getXVelocity();
					}
				}
			}

			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			
			vTracker.clear();
			vTracker.recycle();
			vTracker = null;
			
			if (move) {
				move = false;
				int[] location = new int[2];
				rightView.getLocationOnScreen(location);
				// With the edge at or left of 2/3 of the width and no capped fling, the panel
				// slides back to width/3. With width 1080 and the edge at 600, the shift is 360 -
				// 600 = -240 px over 222 ms; otherwise it slides a further 720 px and hides.
				if (location[0] <=  mScreenWidth / 3 * 2 && xMax!=2000) {
					if (!animing) {
						anim(0, mScreenWidth / 3 - location[0], 0, 0, true);
						isShow = true;
					}
				} else {
					if (!animing) {
						anim(0, mScreenWidth / 3 * 2, 0, 0, false);
						isShow = false;
					}
				}
			}

			break;
		default:
			break;
		}

		return true;
	}

	public void open() {
		if (getVisibility() == View.VISIBLE) {
			return;
		}
		if (!animing) {
			setVisibility(View.VISIBLE);
			anim(mScreenWidth / 3 * 2, 0, 0, 0, true);
			isShow = true;
		}

	}

	private void anim(float start, float end, float startY, float endY,
			final boolean visbility) {

		TranslateAnimation translateAnimation = new TranslateAnimation(start,
				end, startY, endY);
		// Duration scales with distance: 720 px with width 1080 gives 666 ms; abs keeps leftward
		// slides positive.
		long duration = (long) ((end - start) / mScreenWidth * animTime);
		translateAnimation.setDuration(Math.abs(duration));
		translateAnimation.setInterpolator(new LinearInterpolator() {
			@Override
			public float getInterpolation(float input) {
				if (mListener != null) {
					mListener.onScorlling(input, visbility);
				}
				return super.getInterpolation(input);
			}
		});
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				animing = true;
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				animing = false;
				// After the slide the panel is laid out again with its left edge at width/3, and
				// the layout is shown or hidden as requested.
				rightView.clearAnimation();
				setVisibility(visbility?View.VISIBLE:View.GONE);
				rightView.layout(mScreenWidth / 3, 0,
						mScreenWidth / 3 + rightView.getWidth(),
						rightView.getHeight());
			}
		});
		rightView.startAnimation(translateAnimation);

	}

	public void setOnScorllChangedListener(OnScorllChangedListener l) {
		mListener = l;
	}

	public interface OnScorllChangedListener {
		public abstract void onScorlling(float value, boolean visbility);
	}
}
