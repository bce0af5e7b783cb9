/*
 * Pans and pinch-zooms an ImageView by editing its image matrix from raw touch events. One finger
 * sets DRAG mode, and a second finger at least 10 px away sets ZOOM mode around the midpoint of
 * the two fingers. Each move rebuilds the matrix from the copy saved when the gesture began, plus
 * the current offset or scale. Lifting any finger ends the gesture.
 */
package com.ixvivel.xmxtcommonlib.view;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class MulitPointTouchListener implements View.OnTouchListener {
    // These matricies will be used to move and zoom image
    Matrix matrix = new Matrix();
    /**
     * Snapshot taken at gesture start; moves rebuild from it so translations and scales do not
     * pile up across events.
     */
    Matrix savedMatrix = new Matrix();

    // We can be in one of these 3 states
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    int mode = NONE;

    // Remember some things for zooming
    PointF start = new PointF();
    PointF mid = new PointF();
    /**
     * Finger distance when ZOOM began, used as the denominator of the scale.
     */
    float oldDist = 1f;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Works only when attached to an ImageView; any other view throws ClassCastException.
        ImageView view = (ImageView) v;

        // Handle touch events here...
        //event.getAction()&MotionEvent.ACTION_MASK返回动作类型
        switch (event.getAction() & MotionEvent.ACTION_MASK) {//当屏幕上有多个点被按住，松开或移动时使用

            //第一个点被按下
            case MotionEvent.ACTION_DOWN:
                // Starts from the view's current matrix so a new gesture continues from the last
                // pan or zoom.
                matrix.set(view.getImageMatrix());
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;

            //有额外的点被按下
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                // The 10 px floor keeps the ratio from blowing up: from 5 px to 50 px would be a
                // 10x zoom.
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                }
                break;

            //当屏幕上唯一的点被放开
            case MotionEvent.ACTION_UP:

                //有点被放开
            case MotionEvent.ACTION_POINTER_UP:
                // ACTION_UP falls through here; after any finger lifts, the remaining finger's
                // moves do nothing until a new ACTION_DOWN.
                mode = NONE;
                break;

            //有手指在屏幕上移动，该事件会不断地触发
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    //得到x,y轴上的位移
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                } else if (mode == ZOOM) {
                    // spacing reads pointers 0 and 1; ZOOM mode is only active while two pointers
                    // are down, because any pointer going up resets the mode.
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        //得到缩放倍数
                        float tScale = (newDist / oldDist);
                        matrix.postScale(tScale, tScale, mid.x, mid.y);//以两指中点为支点进行缩放
                    }
                }
                break;
        }

        // Applied on every event, including DOWN and UP, where the matrix simply stays the same.
        view.setImageMatrix(matrix);
        // Consuming ACTION_DOWN is what makes the later move and pointer events arrive at this
        // listener.
        return true; // indicate event was handled
    }


    /**
     * 计算两个指头之间的距离：取x方向与y方向的差值，用勾股定理计算两点距离
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 得到两指手势滑动的中点
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        // Fingers at (100,200) and (300,400) give a midpoint of (200,300).
        point.set(x / 2, y / 2);
    }
}
