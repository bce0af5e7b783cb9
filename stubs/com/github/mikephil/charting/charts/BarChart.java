// Stand-in for MPAndroidChart's bar chart: each entry is a bar from zero (stacked entries as
// stacked segments), with its value written above or inside the bar.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends BarLineChartBase<BarData> {
    private boolean mDrawBarShadow;
    private boolean mDrawValueAboveBar = true;
    private boolean mHighlightFullBar;
    private boolean mFitBars;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BarData getBarData() {
        return mData;
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
        mHighlightFullBar = enabled;
    }

    /** Keeps room for half a bar at both ends of the x range, so the outer bars are not cut. */
    public void setFitBars(boolean enabled) {
        mFitBars = enabled;
        invalidate();
    }

    @Override
    protected float xSpace() {
        // mFitBars is never read, so half a bar of x padding is always kept; MPAndroidChart adds
        // that half bar at each end only when fit bars is on.
        return mData == null ? 0f : mData.getBarWidth() / 2f;
    }

    @Override
    protected boolean includeZeroInY() {
        return true;
    }

    private int visibleCount(IBarDataSet set) {
        return (int) Math.ceil(set.getEntryCount() * mPhaseX);
    }

    @Override
    protected void drawData(Canvas canvas) {
        float half = mData.getBarWidth() / 2f;
        mPaint.setStyle(Paint.Style.FILL);
        for (IBarDataSet set : mData.getDataSets()) {
            if (!set.isVisible()) continue;
            int n = visibleCount(set);
            for (int i = 0; i < n; i++) {
                BarEntry e = set.getEntryForIndex(i);
                float l = toPixelX(e.getX() - half);
                float r = toPixelX(e.getX() + half);
                if (mDrawBarShadow) {
                    // A fixed grey is used here; MPAndroidChart uses the data set's bar shadow
                    // color, which only defaults to this grey.
                    mPaint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(l, mContent.top, r, mContent.bottom, mPaint);
                }
                float[] vals = e.getYVals();
                if (vals == null) {
                    mPaint.setColor(set.getColor(i));
                    canvas.drawRect(l, toPixelY(e.getY() * mPhaseY), r, toPixelY(0), mPaint);
                } else {
                    float pos = 0;
                    float neg = 0;
                    for (int k = 0; k < vals.length; k++) {
                        float from = vals[k] >= 0 ? pos : neg;
                        float to = from + vals[k];
                        if (vals[k] >= 0) pos = to; else neg = to;
                        mPaint.setColor(set.getColor(k));
                        canvas.drawRect(l, toPixelY(to * mPhaseY), r, toPixelY(from * mPhaseY), mPaint);
                    }
                }
            }
        }
    }

    @Override
    protected void drawValues(Canvas canvas) {
        for (IBarDataSet set : mData.getDataSets()) {
            if (!set.isVisible() || !set.isDrawValuesEnabled()) continue;
            ValueFormatter f = set.getValueFormatter();
            int n = visibleCount(set);
            float textSize = dp(set.getValueTextSize());
            for (int i = 0; i < n; i++) {
                BarEntry e = set.getEntryForIndex(i);
                String text = f != null ? f.getBarLabel(e) : plain(e.getY());
                float top = toPixelY(e.getY() * mPhaseY);
                boolean up = e.getY() >= 0;
                float y;
                if (mDrawValueAboveBar) {
                    y = up ? top - dp(4) : top + textSize + dp(4);
                } else {
                    y = up ? top + textSize + dp(2) : top - dp(2);
                }
                drawValueText(canvas, set, e, text, toPixelX(e.getX()), y);
            }
        }
    }

    private static String plain(float v) {
        return v == (long) v ? String.valueOf((long) v) : String.valueOf(v);
    }

    @Override
    protected void drawHighlight(Canvas canvas, Highlight h) {
        BarEntry e = (BarEntry) entryFor(h);
        if (e == null) return;
        float half = mData.getBarWidth() / 2f;
        mPaint.setStyle(Paint.Style.FILL);
        // Highlights here are translucent black whatever the data set says; MPAndroidChart uses
        // the data set's highlight color. Full-bar mode here reaches the content top, while
        // MPAndroidChart's full-bar mode highlights the whole stack of a stacked bar.
        mPaint.setColor(Color.argb(120, 0, 0, 0));
        float l = toPixelX(e.getX() - half);
        float r = toPixelX(e.getX() + half);
        float top = toPixelY(e.getY() * mPhaseY);
        canvas.drawRect(l, mHighlightFullBar ? mContent.top : top, r, toPixelY(0), mPaint);
        h.setDraw(toPixelX(e.getX()), top);
    }
}
