/*
 * When a bar is highlighted, this chart marker lists every data set's label and its value at that
 * bar's x position in a ListView. The ListView is inflated from the multi_mark_view layout.
 * refreshContent builds the rows through setMarkData, wraps them in a MarkViewAdapter and then
 * lets MarkerView place the marker. The BarData given at construction is held by reference and
 * read again on each refresh.
 */
package com.ixvivel.mobile_xmxt.view.mpchartview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.widget.ListView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.adapter.MarkViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 多数据mark视图
 */
@SuppressLint("ViewConstructor")
public class BarChartMarkView extends MarkerView {
    private ListView listViewPlv;
    private BarData mBarData;

    public BarChartMarkView(Context context, BarData barData) {
        super(context, R.layout.multi_mark_view);

        listViewPlv = (ListView) findViewById(R.id.listViewPlv);
        mBarData = barData;
    }

    /**
     * Each data set gives one row, in data set order, and the entry's x is used as a list position
     * in every set. For example, x 3.0 becomes index 3. The y value is cut at the dot rather than
     * rounded: 12.7f gives "12.7" and then "12".
     */
    private List<MarkBean> setMarkData(BarEntry e) {
        List<MarkBean> markBeens = new ArrayList<>();
        for (int i = 0; i < mBarData.getDataSets().size(); i++) {
            MarkBean markBean = new MarkBean();
            BarDataSet barDataSet = (BarDataSet) mBarData.getDataSetByIndex(i);
            int index = (int) e.getX();
            markBean.setName(mBarData.getDataSets().get(i).getLabel());
            String value = barDataSet.getValues().get(index).getY() + "";
            if (value.contains(".")) {
                value = value.substring(0, value.indexOf("."));
            }
            markBean.setValue(value);
            markBeens.add(markBean);
        }

        return markBeens;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Any failure here, such as a non-bar entry or an x past a shorter set's end, is logged
        // and the list is cleared; the marker is still positioned below.
        try {
            List<MarkBean> markBeanList = setMarkData((BarEntry) e);
            System.out.println("zlw====" + markBeanList.toString() + "====" + markBeanList.size());
            // A new adapter is built on every refresh, so the list always shows only the current
            // highlight's rows.
            MarkViewAdapter markViewAdapter = new MarkViewAdapter(getContext(), markBeanList);
            listViewPlv.setAdapter(markViewAdapter);
        } catch (Exception ex) {
            Log.e("BarChartMarkView", "refreshContent failed", ex);
            listViewPlv.setAdapter(null);
        }
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // The whole-view offset puts the marker's bottom centre on the touched point. A marker 200
        // wide and 80 high gives (-100, -80); an odd width is halved with integer division.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

    /**
     * One row of the marker, holding a data set label and its truncated value as text. As a
     * non-static inner class, it needs a BarChartMarkView instance to be created.
     */
    public class MarkBean {
        public String name;
        public String value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
