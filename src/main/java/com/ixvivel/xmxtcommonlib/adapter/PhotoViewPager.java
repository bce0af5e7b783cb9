/*
 * A ViewPager that catches IllegalArgumentException and ArrayIndexOutOfBoundsException thrown by
 * the base class's touch interception and answers false, so that event is not intercepted and goes
 * on to the child views.
 */
package com.ixvivel.xmxtcommonlib.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PhotoViewPager extends ViewPager {
    private static final String TAG = "HackyViewPager";
    
    public PhotoViewPager(Context context) {
        super(context);
    }
    
    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }
}
