// Stand-in for MPAndroidChart's line chart: each data set is a polyline through its entries, with
// circles at the points and their values above them.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Draws each visible data set as a path through its first entries, as many as the x animation
 * phase allows, with a filled circle at each point and the value text above it.
 */
public class LineChart extends BarLineChartBase<LineData> {
    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LineData getLineData() {
        return mData;
    }

    private int visibleCount(ILineDataSet set) {
        return (int) Math.ceil(set.getEntryCount() * mPhaseX);
    }

    private float py(Entry e) {
        // The y animation grows points up from the bottom of the axis range, whereas
        // MPAndroidChart scales the values toward zero.
        return toPixelY(mYMin + (e.getY() - mYMin) * mPhaseY);
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (ILineDataSet set : mData.getDataSets()) {
            if (!set.isVisible()) continue;
            int n = visibleCount(set);
            Path path = new Path();
            for (int i = 0; i < n; i++) {
                Entry e = set.getEntryForIndex(i);
                if (i == 0) path.moveTo(toPixelX(e.getX()), py(e));
                else path.lineTo(toPixelX(e.getX()), py(e));
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            mPaint.setColor(set.getColor());
            canvas.drawPath(path, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getCircleColor());
            for (int i = 0; i < n; i++) {
                Entry e = set.getEntryForIndex(i);
                canvas.drawCircle(toPixelX(e.getX()), py(e), dp(set.getCircleRadius()), mPaint);
            }
        }
    }

    @Override
    protected void drawValues(Canvas canvas) {
        for (ILineDataSet set : mData.getDataSets()) {
            if (!set.isVisible() || !set.isDrawValuesEnabled()) continue;
            ValueFormatter f = set.getValueFormatter();
            int n = visibleCount(set);
            for (int i = 0; i < n; i++) {
                Entry e = set.getEntryForIndex(i);
                String text = f != null ? f.getPointLabel(e)
                        : (e.getY() == (long) e.getY() ? String.valueOf((long) e.getY()) : String.valueOf(e.getY()));
                drawValueText(canvas, set, e, text, toPixelX(e.getX()), py(e) - dp(set.getCircleRadius()) - dp(3));
            }
        }
    }

    @Override
    protected void drawHighlight(Canvas canvas, Highlight h) {
        Entry e = entryFor(h);
        if (e == null) return;
        ILineDataSet set = mData.getDataSetByIndex(h.getDataSetIndex());
        float x = toPixelX(e.getX());
        float y = py(e);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(1));
        mPaint.setColor(set.getHighLightColor());
        canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
        canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        h.setDraw(x, y);
    }
}
