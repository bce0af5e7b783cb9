/*
 * MPAndroidChart calls refreshContent with the touched entry before drawing the marker, then
 * shifts it by getOffset. The text is the entry's y value cut to a whole number.
 */
package com.ixvivel.mobile_xmxt.view.mpchartview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.ixvivel.mobile_xmxt.R;

/**
 * Marker that shows the value of the touched point above it.
 */
@SuppressLint("ViewConstructor")
public class MyMarkerView extends MarkerView {

    private TextView tvContent;

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        // The layout passed in needs a TextView with id tvContent; otherwise this is null and
        // setText fails on the first touch.
        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The int cast drops the fraction toward zero: 12.9 shows as 12, -3.7 as -3.
        tvContent.setText(String.valueOf((int) e.getY()));
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // A 100x40 marker is offset by (-50, -40), which puts its bottom centre on the touched
        // point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
