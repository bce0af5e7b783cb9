/*
 * Pans an ImageView with one finger and pinch-zooms it with two by rewriting its image matrix on
 * every touch event. mode records whether moves drag or zoom. Each move rebuilds matrix from
 * savedMatrix, the snapshot taken when the gesture began, so offsets and scales are measured from
 * that start.
 */
package com.ixvivel.cloudzljc.view;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class MulitPointTouchListener implements View.OnTouchListener {

    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;

    int mode = NONE;

    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();

    PointF start = new PointF();
    PointF mid = new PointF();
    float oldDist = 1f;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only works on an ImageView; any other view fails this cast.
        ImageView view = (ImageView) v;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: // 第一个点被按下
                // Starts from the view's current matrix, so earlier pans and zooms carry into the
                // new gesture.
                matrix.set(view.getImageMatrix());
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;

            case MotionEvent.ACTION_POINTER_DOWN: // 第二个点被按下
                oldDist = spacing(event);     // 当两个点都被按下时，计算两点之间的距离
                // Pointers closer than 10 pixels are ignored, which keeps the later divide by
                // oldDist away from near zero.
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                }

                break;

            case MotionEvent.ACTION_UP:   // 屏幕上没有点被按下
            // Lifting either finger ends the gesture; the finger left down does nothing until a
            // fresh first press.
            case MotionEvent.ACTION_POINTER_UP: // 有一个手指离开屏幕
                mode = NONE;
                break;

            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y); // 平移
                } else if (mode == ZOOM) {
                    float newDist = spacing(event);  // 两点之间的新距离
                    // 如果两个手指之间的距离 > 10 继续
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        // Fingers first 100 pixels apart and now 150 give a scale of 1.5 about
                        // their starting midpoint.
                        float scale = newDist / oldDist;
                        matrix.postScale(scale, scale, mid.x, mid.y);  // 缩放
                    }
                }
                break;
        }
        view.setImageMatrix(matrix);
        // Consuming every event keeps the move and up events coming to this listener.
        return true;
    }

    // 计算两点之间的距离
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        float s = (float) Math.sqrt(x * x + y * y);
        return s;
    }

    // 设置两点的中点
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

}
