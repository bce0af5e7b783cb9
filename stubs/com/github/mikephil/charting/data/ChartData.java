// Stand-in for MPAndroidChart's chart data: the data sets of one chart and their value range.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends IDataSet<? extends Entry>> {
    protected List<T> mDataSets;

    public ChartData(List<T> dataSets) {
        mDataSets = dataSets == null ? new ArrayList<T>() : dataSets;
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public T getDataSetByIndex(int index) {
        return index < 0 || index >= mDataSets.size() ? null : mDataSets.get(index);
    }

    public int getEntryCount() {
        int n = 0;
        for (T s : mDataSets) n += s.getEntryCount();
        return n;
    }

    /**
     * Recomputed from the data sets on every call, giving 0 when none has entries, whereas the
     * library returns bounds cached by calcMinMax and refreshed by notifyDataChanged.
     */
    public float getXMin() {
        float m = Float.MAX_VALUE;
        for (T s : mDataSets) if (s.getEntryCount() > 0) m = Math.min(m, s.getXMin());
        return m == Float.MAX_VALUE ? 0 : m;
    }

    public float getXMax() {
        float m = -Float.MAX_VALUE;
        for (T s : mDataSets) if (s.getEntryCount() > 0) m = Math.max(m, s.getXMax());
        return m == -Float.MAX_VALUE ? 0 : m;
    }

    public float getYMin() {
        float m = Float.MAX_VALUE;
        for (T s : mDataSets) if (s.getEntryCount() > 0) m = Math.min(m, s.getYMin());
        return m == Float.MAX_VALUE ? 0 : m;
    }

    public float getYMax() {
        float m = -Float.MAX_VALUE;
        for (T s : mDataSets) if (s.getEntryCount() > 0) m = Math.max(m, s.getYMax());
        return m == -Float.MAX_VALUE ? 0 : m;
    }
}
