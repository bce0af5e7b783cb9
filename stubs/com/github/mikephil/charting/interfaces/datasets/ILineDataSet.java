// Stand-in for MPAndroidChart's line data-set interface.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet extends IDataSet<Entry> {
    float getLineWidth();

    float getCircleRadius();

    /**
     * Takes no index here; the library's takes one.
     */
    int getCircleColor();

    int getHighLightColor();
}
