// Stand-in for MPAndroidChart's line data set: line width, point circles and highlight colour.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    /**
     * These defaults differ from the library's 2.5 line width and 8 circle radius, and the setters
     * here store values as given, whereas the library converts them to pixels.
     */
    private float lineWidth = 1f;
    private float circleRadius = 4f;
    private int circleColor = Color.rgb(140, 234, 255);
    private int highLightColor = Color.rgb(255, 187, 115);

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    @Override
    public float getLineWidth() {
        return lineWidth;
    }

    public void setCircleRadius(float radius) {
        circleRadius = radius;
    }

    @Override
    public float getCircleRadius() {
        return circleRadius;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    @Override
    public int getCircleColor() {
        return circleColor;
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }

    @Override
    public int getHighLightColor() {
        return highLightColor;
    }
}
