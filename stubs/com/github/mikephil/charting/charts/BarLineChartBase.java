// Stand-in for MPAndroidChart's bar/line chart base: lays out the content area, draws grid, axes,
// labels, legend, description, the data (subclasses), the selection and the marker.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out and paints a bar or line chart on each draw. drawChart takes one y range and label set
 * from a single axis, pads the x range by xSpace, and sets the margins from label sizes, legend
 * and extra offsets. It then draws the grid, the axis lines, and the subclass's data, highlight
 * and values clipped to the content rect, followed by labels, legend, description and marker.
 * toPixelX and toPixelY read the range and content fields that a draw sets, so they are valid only
 * after one. A tap picks the entry nearest in x, with y only breaking near-ties.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected boolean mDrawGridBackground;
    protected int mGridBackgroundColor = Color.rgb(240, 240, 240);
    /**
     * The pinch-zoom, double-tap, scale and drag flags are only stored and never read, so this
     * stub neither zooms nor drags, unlike MPAndroidChart, whose touch handling acts on them.
     */
    protected boolean mPinchZoom;
    protected boolean mDoubleTapToZoom = true;
    protected boolean mScaleEnabled = true;
    protected boolean mDragEnabled = true;
    protected int mMaxVisibleCount = 100;

    /** The content area and the value range it shows, set on each draw. */
    protected final RectF mContent = new RectF();
    protected float mXMin;
    protected float mXMax;
    protected float mYMin;
    protected float mYMax;

    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        mGridBackgroundColor = color;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoom = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    /** Values are written on the entries only while the chart holds fewer entries than this. */
    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleCount = count;
    }

    public int getMaxVisibleCount() {
        return mMaxVisibleCount;
    }

    /** Half the space kept on each side of the x range (bars need room for their width). */
    protected float xSpace() {
        return 0f;
    }

    protected boolean includeZeroInY() {
        return false;
    }

    protected abstract void drawData(Canvas canvas);

    protected abstract void drawValues(Canvas canvas);

    protected abstract void drawHighlight(Canvas canvas, Highlight h);

    public float toPixelX(float x) {
        float range = mXMax - mXMin;
        return mContent.left + (range == 0 ? 0.5f : (x - mXMin) / range) * mContent.width();
    }

    public float toPixelY(float y) {
        float range = mYMax - mYMin;
        return mContent.bottom - (range == 0 ? 0.5f : (y - mYMin) / range) * mContent.height();
    }

    public float toValueX(float px) {
        return mXMin + (px - mContent.left) / Math.max(1f, mContent.width()) * (mXMax - mXMin);
    }

    private void textStyle(Paint p, AxisBase axis) {
        p.setTypeface(axis.getTypeface());
        p.setTextSize(dp(axis.getTextSize()));
        p.setColor(axis.getTextColor());
    }

    /** The y axis values: min, max and label values. */
    private List<Float> computeY(YAxis axis, float[] range) {
        float lo = mData.getYMin();
        float hi = mData.getYMax();
        if (includeZeroInY()) {
            lo = Math.min(0f, lo);
            hi = Math.max(0f, hi);
        }
        if (axis.isAxisMinCustom()) lo = axis.getAxisMinimum();
        if (axis.isAxisMaxCustom()) hi = axis.getAxisMaximum();
        if (hi <= lo) hi = lo + 1f;
        if (!axis.isAxisMaxCustom()) hi += (hi - lo) * 0.1f;
        // Unlike MPAndroidChart, which pads a non-custom minimum by the axis's bottom space
        // whatever its sign and keeps the range as computed, this stub pads the minimum only when
        // it is below zero and then rounds both ends out to multiples of the label step.
        if (!axis.isAxisMinCustom() && lo < 0) lo -= (hi - lo) * 0.1f;
        List<Float> labels = new ArrayList<Float>();
        int count = axis.getLabelCount();
        if (axis.isForceLabelsEnabled()) {
            for (int i = 0; i < count; i++) labels.add(lo + (hi - lo) * i / (count - 1));
        } else {
            float step = niceStep((hi - lo) / (count - 1));
            if (!axis.isAxisMaxCustom()) hi = (float) (Math.ceil(hi / step) * step);
            if (!axis.isAxisMinCustom()) lo = (float) (Math.floor(lo / step) * step);
            for (double v = Math.ceil(lo / step) * step; v <= hi + step * 1e-3; v += step) {
                labels.add((float) v);
            }
        }
        range[0] = lo;
        range[1] = hi;
        return labels;
    }

    private static float niceStep(float raw) {
        if (raw <= 0 || Float.isNaN(raw) || Float.isInfinite(raw)) return 1f;
        double mag = Math.pow(10, Math.floor(Math.log10(raw)));
        double n = raw / mag;
        double nice = n <= 1 ? 1 : n <= 2 ? 2 : n <= 5 ? 5 : 10;
        return (float) (nice * mag);
    }

    private List<Float> computeXLabels() {
        List<Float> labels = new ArrayList<Float>();
        float lo = mData.getXMin();
        float hi = mData.getXMax();
        if (mXAxis.isAxisMaxCustom()) hi = Math.min(hi, mXAxis.getAxisMaximum());
        int count = Math.max(1, mXAxis.getLabelCount());
        float step = Math.max(1f, (float) Math.ceil((hi - lo + 1) / count));
        if (!(mXAxis.getValueFormatter() instanceof IndexAxisValueFormatter) && hi - lo < count) {
            step = Math.max((hi - lo) / count, 1e-3f);
            step = niceStep(step);
        }
        for (float v = lo; v <= hi + step * 1e-3f; v += step) labels.add(v);
        return labels;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float[] yr = new float[2];
        // Both y axes share the range and labels of this one axis (the left one unless only the
        // right is enabled), whereas MPAndroidChart computes each axis from the data sets that
        // depend on it.
        YAxis yAxis = mAxisLeft.isEnabled() || !mAxisRight.isEnabled() ? mAxisLeft : mAxisRight;
        List<Float> yLabels = computeY(yAxis, yr);
        mYMin = yr[0];
        mYMax = yr[1];
        mXMin = mXAxis.isAxisMinCustom() ? mXAxis.getAxisMinimum() : mData.getXMin() - xSpace();
        mXMax = mXAxis.isAxisMaxCustom() ? mXAxis.getAxisMaximum() : mData.getXMax() + xSpace();
        if (mXMax <= mXMin) {
            mXMin -= 0.5f;
            mXMax += 0.5f;
        }
        List<Float> xLabels = computeXLabels();

        // Offsets: y labels left/right, x labels bottom/top, legend, extra offsets.
        float left = dp(mExtraLeftOffset) + dp(5);
        float right = dp(mExtraRightOffset) + dp(5);
        float top = dp(mExtraTopOffset) + dp(5);
        float bottom = dp(mExtraBottomOffset) + dp(5);
        textStyle(mPaint, mAxisLeft);
        float yLabelWidth = 0;
        for (float v : yLabels) yLabelWidth = Math.max(yLabelWidth, mPaint.measureText(yAxis.getFormattedLabel(v)));
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled()) left += yLabelWidth + dp(mAxisLeft.getXOffset());
        if (mAxisRight.isEnabled() && mAxisRight.isDrawLabelsEnabled()) right += yLabelWidth + dp(mAxisRight.getXOffset());
        textStyle(mPaint, mXAxis);
        float xLabelHeight = 0;
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            float maxW = 0;
            for (float v : xLabels) maxW = Math.max(maxW, mPaint.measureText(mXAxis.getFormattedLabel(v)));
            double rad = Math.toRadians(Math.abs(mXAxis.getLabelRotationAngle()));
            xLabelHeight = (float) (mPaint.getTextSize() * Math.cos(rad) + maxW * Math.sin(rad)) + dp(mXAxis.getYOffset());
            XAxis.XAxisPosition pos = mXAxis.getPosition();
            if (pos == XAxis.XAxisPosition.BOTTOM || pos == XAxis.XAxisPosition.BOTH_SIDED) bottom += xLabelHeight;
            if (pos == XAxis.XAxisPosition.TOP || pos == XAxis.XAxisPosition.BOTH_SIDED) top += xLabelHeight;
        }
        float legendHeight = 0;
        if (mLegend.isEnabled() && !mLegend.isDrawInsideEnabled()) {
            legendHeight = Math.max(dp(mLegend.getFormSize()), dp(mLegend.getTextSize())) + dp(mLegend.getYOffset()) * 2;
            if (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) top += legendHeight;
            else if (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM) bottom += legendHeight;
        }
        mContent.set(left, top, Math.max(left + 1, w - right), Math.max(top + 1, h - bottom));

        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mGridBackgroundColor);
            canvas.drawRect(mContent, mPaint);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(0.7f));
        // Grid lines.
        if (yAxis.isEnabled() && yAxis.isDrawGridLinesEnabled()) {
            // Grid and axis lines use a fixed grey colour and width here, while MPAndroidChart
            // takes them from each axis's grid and axis-line settings.
            mPaint.setColor(Color.LTGRAY);
            for (float v : yLabels) canvas.drawLine(mContent.left, toPixelY(v), mContent.right, toPixelY(v), mPaint);
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled()) {
            mPaint.setColor(Color.LTGRAY);
            for (float v : xLabels) canvas.drawLine(toPixelX(v), mContent.top, toPixelX(v), mContent.bottom, mPaint);
        }
        // Axis lines.
        mPaint.setColor(Color.GRAY);
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawAxisLineEnabled()) {
            canvas.drawLine(mContent.left, mContent.top, mContent.left, mContent.bottom, mPaint);
        }
        if (mAxisRight.isEnabled() && mAxisRight.isDrawAxisLineEnabled()) {
            canvas.drawLine(mContent.right, mContent.top, mContent.right, mContent.bottom, mPaint);
        }
        boolean xBottom = mXAxis.getPosition() != XAxis.XAxisPosition.TOP && mXAxis.getPosition() != XAxis.XAxisPosition.TOP_INSIDE;
        if (mXAxis.isEnabled() && mXAxis.isDrawAxisLineEnabled()) {
            float y = xBottom ? mContent.bottom : mContent.top;
            canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);

        // Data, clipped to the content area.
        int save = canvas.save();
        canvas.clipRect(mContent);
        drawData(canvas);
        if (mHighlighted != null) drawHighlight(canvas, mHighlighted);
        // Values are drawn inside the content clip, so any past the edge are cut off, whereas
        // MPAndroidChart by default draws them without that clip.
        if (mData.getEntryCount() < mMaxVisibleCount) drawValues(canvas);
        canvas.restoreToCount(save);

        // Axis labels.
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled()) {
            textStyle(mPaint, mAxisLeft);
            mPaint.setTextAlign(Paint.Align.RIGHT);
            for (float v : yLabels) {
                canvas.drawText(mAxisLeft.getFormattedLabel(v), mContent.left - dp(mAxisLeft.getXOffset()),
                        toPixelY(v) + mPaint.getTextSize() / 3f, mPaint);
            }
        }
        if (mAxisRight.isEnabled() && mAxisRight.isDrawLabelsEnabled()) {
            textStyle(mPaint, mAxisRight);
            mPaint.setTextAlign(Paint.Align.LEFT);
            for (float v : yLabels) {
                canvas.drawText(mAxisRight.getFormattedLabel(v), mContent.right + dp(mAxisRight.getXOffset()),
                        toPixelY(v) + mPaint.getTextSize() / 3f, mPaint);
            }
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            textStyle(mPaint, mXAxis);
            float angle = mXAxis.getLabelRotationAngle();
            mPaint.setTextAlign(angle == 0 ? Paint.Align.CENTER : (angle < 0 ? Paint.Align.RIGHT : Paint.Align.LEFT));
            for (float v : xLabels) {
                float px = toPixelX(v);
                if (px < mContent.left - 1 || px > mContent.right + 1) continue;
                float py = xBottom ? mContent.bottom + dp(mXAxis.getYOffset()) + mPaint.getTextSize()
                        : mContent.top - dp(mXAxis.getYOffset());
                int s = canvas.save();
                if (angle != 0) canvas.rotate(angle, px, py - mPaint.getTextSize() / 2f);
                canvas.drawText(mXAxis.getFormattedLabel(v), px, py, mPaint);
                canvas.restoreToCount(s);
            }
        }
        drawLegend(canvas, legendHeight);
        if (mDescription.isEnabled() && mDescription.getText() != null) {
            mPaint.setTypeface(mDescription.getTypeface());
            mPaint.setTextSize(dp(mDescription.getTextSize()));
            mPaint.setColor(mDescription.getTextColor());
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription.getText(), w - dp(mDescription.getXOffset()), h - dp(mDescription.getYOffset()), mPaint);
        }
        if (mHighlighted != null && mMarker != null && mDrawMarkers) {
            Entry e = entryFor(mHighlighted);
            if (e != null) {
                mMarker.refreshContent(e, mHighlighted);
                mMarker.draw(canvas, mHighlighted.getDrawX(), mHighlighted.getDrawY());
            }
        }
    }

    private void drawLegend(Canvas canvas, float legendHeight) {
        if (!mLegend.isEnabled()) return;
        List<? extends IDataSet<? extends Entry>> sets = mData.getDataSets();
        mPaint.setTypeface(mLegend.getTypeface());
        mPaint.setTextSize(dp(mLegend.getTextSize()));
        mPaint.setTextAlign(Paint.Align.LEFT);
        float form = dp(mLegend.getFormSize());
        float gap = dp(mLegend.getFormToTextSpace());
        float space = dp(mLegend.getXEntrySpace());
        float total = 0;
        List<IDataSet<? extends Entry>> shown = new ArrayList<IDataSet<? extends Entry>>();
        for (IDataSet<? extends Entry> s : sets) {
            if (s.getLabel() == null) continue;
            shown.add(s);
            total += form + gap + mPaint.measureText(s.getLabel()) + space;
        }
        if (mLegend.getDirection() == Legend.LegendDirection.RIGHT_TO_LEFT) {
            java.util.Collections.reverse(shown);
        }
        float x;
        switch (mLegend.getHorizontalAlignment()) {
            case RIGHT:
                x = getWidth() - dp(mLegend.getXOffset()) - total + space;
                break;
            case CENTER:
                x = (getWidth() - total + space) / 2f;
                break;
            default:
                x = dp(mLegend.getXOffset());
        }
        float cy;
        switch (mLegend.getVerticalAlignment()) {
            case TOP:
                cy = mLegend.isDrawInsideEnabled() ? mContent.top + legendHeightOr(form) : dp(mExtraTopOffset) + legendHeight / 2f + dp(5);
                break;
            case CENTER:
                cy = getHeight() / 2f;
                break;
            default:
                cy = mLegend.isDrawInsideEnabled() ? mContent.bottom - legendHeightOr(form) : getHeight() - legendHeight / 2f - dp(5);
        }
        for (IDataSet<? extends Entry> s : shown) {
            mPaint.setColor(s.getColor());
            // Every legend form is a filled square in the data set's single colour, whatever form
            // the legend is set to, while MPAndroidChart draws the configured shape.
            canvas.drawRect(x, cy - form / 2f, x + form, cy + form / 2f, mPaint);
            x += form + gap;
            mPaint.setColor(mLegend.getTextColor());
            Rect bounds = new Rect();
            mPaint.getTextBounds(s.getLabel(), 0, s.getLabel().length(), bounds);
            canvas.drawText(s.getLabel(), x, cy + bounds.height() / 2f, mPaint);
            x += mPaint.measureText(s.getLabel()) + space;
        }
    }

    private float legendHeightOr(float form) {
        return Math.max(form, dp(mLegend.getTextSize()));
    }

    /** Draws the value text of one entry, centred at (x, y). */
    protected void drawValueText(Canvas canvas, IDataSet<? extends Entry> set, Entry e, String text, float x, float y) {
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTypeface(null);
        mPaint.setTextSize(dp(set.getValueTextSize()));
        mPaint.setColor(set.getValueTextColor());
        canvas.drawText(text, x, y, mPaint);
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float px, float py) {
        if (mData == null || mContent.isEmpty() || !mContent.contains(px, py)) return null;
        Highlight best = null;
        float bestDist = Float.MAX_VALUE;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(s);
            if (!set.isVisible()) continue;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float ex = toPixelX(e.getX());
                float ey = toPixelY(e.getY());
                float dist = Math.abs(ex - px) * 1000f + Math.abs(ey - py);
                if (dist < bestDist) {
                    bestDist = dist;
                    best = new Highlight(e.getX(), e.getY(), s);
                    best.setDraw(ex, ey);
                }
            }
        }
        return best;
    }
}
