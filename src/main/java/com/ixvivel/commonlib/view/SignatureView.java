/*
 * Records finger strokes on an off-screen white bitmap. While the finger moves, the current stroke
 * is built as a smoothed Path that onDraw paints over the bitmap. On lift the path is drawn into
 * the bitmap and reset. ensureCache keeps the bitmap the size of the view, at least 1 by 1, and is
 * called wherever the bitmap is about to be used; a size change replaces it with a blank one, so
 * earlier strokes are lost.
 */
package com.ixvivel.commonlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A pad to sign on with a finger. The strokes are drawn into a white bitmap the size of the view,
 * which getCachebBitmap() gives; the listener hears of every stroke.
 */
public class SignatureView extends View {

    private Paint mPaint;
    private Path mPath;
    private Bitmap mCacheBitmap;
    private Canvas mCacheCanvas;
    private float mLastX;
    private float mLastY;
    private OnMyMoveListener mOnMyMoveListener;

    public SignatureView(Context context) {
        super(context);
        init();
    }

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SignatureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 6 dp wide in pixels, so at density 3 it is 18 px.
        mPaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPath = new Path();
    }

    private void ensureCache() {
        // Clamping to 1 lets a bitmap be made before layout, when width and height are still 0,
        // since createBitmap rejects zero sizes.
        int w = Math.max(1, getWidth());
        int h = Math.max(1, getHeight());
        // A new bitmap is made only when the size differs, so calls from onDraw and
        // getCachebBitmap reuse the same one.
        if (mCacheBitmap == null || mCacheBitmap.getWidth() != w || mCacheBitmap.getHeight() != h) {
            mCacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mCacheCanvas = new Canvas(mCacheBitmap);
            mCacheCanvas.drawColor(Color.WHITE);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ensureCache();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        ensureCache();
        canvas.drawBitmap(mCacheBitmap, 0, 0, null);
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPath.reset();
                mPath.moveTo(x, y);
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Curves toward the midpoint of the last and current points, using the last point
                // as the control, which smooths the line between touch samples. A last point of
                // (10,10) and a current point of (20,30) give a curve ending at (15,20).
                mPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
                mLastX = x;
                mLastY = y;
                if (mOnMyMoveListener != null) {
                    mOnMyMoveListener.onMyMove();
                }
                break;
            case MotionEvent.ACTION_UP:
                // The curves only reach the previous midpoint, so this final segment carries the
                // stroke to the lift point.
                mPath.lineTo(x, y);
                ensureCache();
                // Committing the stroke to the bitmap and then resetting the path stops onDraw
                // from painting the stroke twice.
                mCacheCanvas.drawPath(mPath, mPaint);
                mPath.reset();
                if (mOnMyMoveListener != null) {
                    mOnMyMoveListener.onMyMove();
                }
                break;
            default:
                break;
        }
        invalidate();
        // Returning true claims the gesture, so the move and up events keep arriving.
        return true;
    }

    /** The signature drawn so far, on white. */
    public Bitmap getCachebBitmap() {
        ensureCache();
        return mCacheBitmap;
    }

    public void clear() {
        mPath.reset();
        if (mCacheCanvas != null) {
            // Painting white over the existing bitmap blanks it in place, so a bitmap already
            // returned by getCachebBitmap is cleared too.
            mCacheCanvas.drawColor(Color.WHITE);
        }
        invalidate();
    }

    public void setOnMyMoveListener(OnMyMoveListener listener) {
        mOnMyMoveListener = listener;
    }

    public interface OnMyMoveListener {
        void onMyMove();
    }
}
