/*
 * Lets the user draw with a finger: touches build a Path, and onDraw paints that path over an
 * off-screen bitmap. On finger-up the stroke is drawn into the bitmap and the path is reset, so
 * finished strokes persist in cachebBitmap. The bitmap starts white, at screen width by half the
 * screen height, and grows in onSizeChanged; getCachebBitmap exposes it for saving.
 */
package com.ixvivel.zlys.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

public class PaintView extends View{
	private Path path;
	private float cur_x,cur_y;
	private Paint paint;
	private Bitmap cachebBitmap ;       // 定义cacheBitmap图片对象
	private Canvas cacheCanvas ;        // 定义cacheBitmap上的Canvas对象
	private Context context;
	
	private OnMyMoveListener listener;
	
	public Bitmap getCachebBitmap() {
		return cachebBitmap;
	}

	public PaintView(Context context) {
		super(context);
		
		this.context = context;
		init();
	}

	
	
	private void init() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(10);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.BLACK);
		
		path = new Path();
		//得到默认的位图和设置背景
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getResources().getDisplayMetrics();
		//根据dm 定义下参数
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		cachebBitmap = Bitmap.createBitmap(width, (int)(height * 0.5), Bitmap.Config.ARGB_8888);
		cacheCanvas = new Canvas(cachebBitmap);
		cacheCanvas.drawColor(Color.WHITE);
	}



	public void clear() {
		if(cacheCanvas != null) {
			paint.setColor(Color.WHITE);
			// drawPaint covers the whole bitmap whatever the stroke style; the color goes back to
			// black so later strokes draw normally.
			cacheCanvas.drawPaint(paint);
			paint.setColor(Color.BLACK);
			cacheCanvas.drawColor(Color.WHITE);
			invalidate();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(cachebBitmap, 0, 0, null);
		canvas.drawPath(path, paint);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		//缓冲区的大小
		int curbw = cachebBitmap==null?0:cachebBitmap.getWidth();
		int curbh = cachebBitmap==null?0:cachebBitmap.getHeight();
		
		// The buffer only grows: each side is raised to at least the view size and the old drawing
		// is copied to the top-left. A 1080x960 buffer in a 1080x1200 view becomes 1080x1200.
		if(curbw >=w && curbh >= h) {
			return;
		}
		if(curbw < w) {
			curbw = w;
		}
		if(curbh < h) {
			curbh = h;
		}
		
		Bitmap newbitmap = Bitmap.createBitmap(curbw, curbh, Bitmap.Config.ARGB_8888);
		Canvas newCanvas = new Canvas();
		newCanvas.setBitmap(newbitmap);
		if (cachebBitmap != null) {
			newCanvas.drawBitmap(cachebBitmap, 0, 0, null);
		}
		
		cachebBitmap = newbitmap;
		cacheCanvas = newCanvas;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			cur_x = x;
			cur_y = y;
			path.moveTo(cur_x, cur_y);
			break;
		case MotionEvent.ACTION_MOVE:
			// The previous touch point serves as the control point; the listener fires on every
			// move, which lets a caller know something was drawn.
			path.quadTo(cur_x, cur_y, x, y);
			cur_x = x;
			cur_y = y;
			if (listener != null) {
				listener.onMyMove();
			}
			break;
		case MotionEvent.ACTION_UP:
			// Drawing the stroke into the cache before the reset keeps it visible once onDraw no
			// longer has the path.
			cacheCanvas.drawPath(path, paint);
			path.reset();
			break;
		}
		
		invalidate();
		return true;
	}
	public void setOnMyMoveListener(OnMyMoveListener l) {
		listener = l;
	}
	
	public interface OnMyMoveListener {
		public abstract void onMyMove();
	}
}
