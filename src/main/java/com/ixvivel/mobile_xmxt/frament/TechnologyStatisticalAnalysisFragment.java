/*
 * Loads a statistics summary from MobileEduService and draws it as two bar charts and one line
 * chart, with a level selector, a date range and a week or month switch. initView finds the views
 * and registers two observers, and onDestroyView unregisters them. Each reload goes through
 * getData, which sends the current level id, dates and period type. The shared listener's
 * onSuccess replaces dataList and mMonmerList, then praseData splits the entries by statistical
 * name, rebuilds every chart and the level list used by the popup. initView must run before
 * getData, because getData and the listener use the pull-to-refresh view and the charts.
 */
package com.ixvivel.mobile_xmxt.frament;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.ixvivel.commonlib.fragment.BaseFragment;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.DatePickDialogUtil;
import com.ixvivel.commonlib.util.JsonTools;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshScrollView;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.bean.LevelBean;
import com.ixvivel.mobile_xmxt.bean.ZlBean;
import com.ixvivel.mobile_xmxt.net.MobileEduService;
import com.ixvivel.mobile_xmxt.view.mpchartview.BarChartMarkView;
import com.ixvivel.mobile_xmxt.view.mpchartview.MyMarkerView;
import com.ixvivel.xmxtcommonlib.view.PopView;

import java.util.ArrayList;
import java.util.List;

/**
 * 资料统计
 */
public class TechnologyStatisticalAnalysisFragment extends BaseFragment implements OnChartValueSelectedListener, View.OnClickListener {
    private LineChart mProgressLineChart;
    private BarChart project_chart, category_chart, item_chart;
    private TextView week_tv, month_tv, cz_btn;
    private EditText end_time, start_time;
    private PullToRefreshScrollView pull_refresh_scroll_view;//下拉刷新控件
    protected Typeface mTfLight;
    private View mLevelView;
    private TextView
            tv_level_name;    //等级名称
    /**
     * Current level shown by the popup; null until the first successful response reaches
     * praseData.
     */
    private LevelBean mSelectLevel;
    /**
     * Date bounds sent with every request; they start empty, are copied from the text fields only
     * when a DATE_CHANGED notification arrives, and the reset button empties them again.
     */
    private String mStartTime = "", mEndTime = "";
    /**
     * Period sent as the last query parameter: onClick sets "2" for the week button and "4" for
     * the month button; the default matches week_tv being selected in initView.
     */
    private String mProgressType = "2";
    /**
     * Level id sent with each request and matched in praseData with equals, so it must stay
     * non-null; it starts empty and is replaced only by the level observer.
     */
    private String mSingleId = "";

    /**
     * Raw entries from the last successful response; replaced as a whole by the listener, not
     * merged.
     */
    private List<ZlBean.DataBean.DataListBean> dataList = new ArrayList<>();
    /**
     * Subsets filled by praseData by statistical name; the charts read only the first entry of
     * each.
     */
    private List<ZlBean.DataBean.DataListBean> dtDataList = new ArrayList<>();
    /**
     * Shortened x-axis labels for the project chart, rebuilt on every reload.
     */
    private List<String> dtDataStrList = new ArrayList<>();
    private List<ZlBean.DataBean.DataListBean> zllbDataList = new ArrayList<>();
    private List<ZlBean.DataBean.DataListBean> zljdDataList = new ArrayList<>();
    /**
     * Level options from the response; praseData turns each into a LevelBean in mLevelList.
     */
    private List<ZlBean.DataBean.MonmerArrayBean> mMonmerList = new ArrayList<>();
    private List<LevelBean> mLevelList = new ArrayList<>();
    /**
     * Kept in fields so onDestroyView can unregister the exact instances registered in initView.
     */
    private ObserverListener mLevelObserver, mTimeObserver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_teach_statistical_analysis, container, false);
        // The light typeface is loaded from assets on each view creation and used by the project
        // and progress chart axes.
        mTfLight = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Light.ttf");
        // Views must exist before the first request, because getData and the response listener
        // touch the refresh view and the charts.
        initView(view);
        getData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering with the same keys and instances stops old observers from calling getData
        // on views that were destroyed.
        AppObserverUtils.unregisterObserver(10023, mLevelObserver);
        AppObserverUtils.unregisterObserver(DatePickDialogUtil.DATE_CHANGED, mTimeObserver);
    }

    private void initView(View view) {
        item_chart = view.findViewById(R.id.item_chart);
        project_chart = view.findViewById(R.id.project_chart);
        category_chart = view.findViewById(R.id.category_chart);
        week_tv = view.findViewById(R.id.week_tv);
        month_tv = view.findViewById(R.id.month_tv);
        cz_btn = view.findViewById(R.id.cz_btn);

        // Preselects the week button to match the default mProgressType of "2".
        week_tv.setSelected(true);

        week_tv.setOnClickListener(this);
        month_tv.setOnClickListener(this);
        cz_btn.setOnClickListener(this);

        mLevelView = view.findViewById(R.id.ll_fire_level);
        mLevelView.setOnClickListener(this);
        tv_level_name = view.findViewById(R.id.tv_level_name);
        start_time = view.findViewById(R.id.start_time);
        end_time = view.findViewById(R.id.end_time);
        start_time.setOnClickListener(this);
        end_time.setOnClickListener(this);

        //注册Observer ，监听单体选择
        AppObserverUtils.registerObserver(10023, mLevelObserver = new ObserverListener() {
            @Override
            public void notifyChange(Bundle data, Object obj) {
                // Any notification on key 10023 must carry a LevelBean, or this cast fails; the
                // new value becomes the query id and triggers a reload.
                mSelectLevel = (LevelBean) obj;
                tv_level_name.setText(mSelectLevel.getLevelName());
                mSingleId = mSelectLevel.getLevelValue();
                getData();

            }
        });

        //注册Observer ，动态改变时间
        AppObserverUtils.registerObserver(DatePickDialogUtil.DATE_CHANGED, mTimeObserver = new ObserverListener() {
            @Override
            public void notifyChange(Bundle data, Object obj) {
                // The dates are read from the text fields each time DATE_CHANGED fires. Until then,
                // requests keep the previously cached range.
                mStartTime = start_time.getText().toString();
                mEndTime = end_time.getText().toString();
                getData();
            }
        });
        // The progress line chart is looked up after the observers are registered but is already
        // set when they first fire, since notifications arrive later.
        mProgressLineChart = view.findViewById(R.id.progress_line_chart);
        //设置是否可以下拉刷新
        pull_refresh_scroll_view = (PullToRefreshScrollView) view.findViewById(R.id.pull_refresh_scroll_view);
        // Only pull-down is enabled, so the empty pull-up callback below never runs.
        pull_refresh_scroll_view.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);// 设置上拉刷新或者下拉刷新或者两个都可以
        pull_refresh_scroll_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull reloads with the current level, dates and period; the indicator is
                // stopped in onSuccess, in onFailed or when there is no network.
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }


        });

    }

    /**
     * Without a network connection this stops the refresh indicator and returns without sending a
     * request, so no callback runs.
     */
    public void getData() {
        if (!PhoneUtil.checkNetInfo(getActivity())) {
            pull_refresh_scroll_view.onRefreshComplete();
            return;
        }
        // The "getTjData" flag comes back in the listener's onSuccess, which uses it to accept
        // only this response.
        MobileEduService.getInstance(getActivity()).getTjData(mSingleId, "1", mStartTime, mEndTime, mProgressType, "getTjData", listener);

    }

    /**
     * Splits dataList into three lists by exact statistical name; entries with any other name are
     * dropped, and each entry must carry a name because equals is called on it. The charts are
     * rebuilt before the level list, so chart redraws do not depend on the level data.
     */
    private void praseData() {
        // Clearing first keeps repeated reloads from appending to the previous response's data.
        dtDataList.clear();
        zllbDataList.clear();
        zljdDataList.clear();
        mLevelList.clear();
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getStatisticalName().equals("单体资料统计")) {
                dtDataList.add(dataList.get(i));
            } else if (dataList.get(i).getStatisticalName().equals("资料类别统计")) {
                zllbDataList.add(dataList.get(i));
            } else if (dataList.get(i).getStatisticalName().equals("资料进度统计")) {
                zljdDataList.add(dataList.get(i));
            }
        }
        initProjectChart();
        initCategoryChart();
        initProgressLineChart();
        // Copies each response item's id and name into a fresh LevelBean, so the list matches the
        // last response only.
        for (int i = 0; i < mMonmerList.size(); i++) {
            LevelBean levelBean = new LevelBean();
            levelBean.setLevelValue(mMonmerList.get(i).getMonmerId());
            levelBean.setLevelName(mMonmerList.get(i).getMonmerName());
            mLevelList.add(levelBean);
        }
        // After every reload the selection keeps the level whose value matches the current query,
        // or falls back to the first level. An empty response leaves an empty LevelBean, so the
        // popup always receives a non-null selection.
        if (mLevelList != null && mLevelList.size() > 0) {
            mSelectLevel = mLevelList.get(0);
        } else {
            mSelectLevel = new LevelBean();
        }
        // If several levels share the current value, the last one in the list wins.
        for (LevelBean level : mLevelList) {
            if (mSingleId.equals(level.getLevelValue())) {
                mSelectLevel = level;
            }
        }
    }

    /**
     * Builds the chart data first, so getBarData below returns the new data for the marker view,
     * then applies styling, marker, labels and legend.
     */
    private void initProjectChart() {
        generateProjectChart();
        // Value labels are drawn only while fewer visible entries than this count are on screen.
        project_chart.setMaxVisibleValueCount(1000);
        project_chart.setOnChartValueSelectedListener(this);
        project_chart.getDescription().setEnabled(false);
        project_chart.setPinchZoom(false);
        project_chart.setDrawGridBackground(false);
        project_chart.setDrawBarShadow(false);
        project_chart.setDrawValueAboveBar(false);
        project_chart.setHighlightFullBarEnabled(false);
        project_chart.setExtraBottomOffset(10);
        project_chart.setFitBars(true);//防止柱状图贴边
        // 禁止双击缩放
        project_chart.setDoubleTapToZoomEnabled(false);
        project_chart.animateY(700);
        YAxis leftAxis = project_chart.getAxisLeft();
        // Pinning the minimum at 0 makes each bar start at the baseline instead of at the smallest
        // value.
        leftAxis.setAxisMinimum(0f);
        YAxis rightAxis = project_chart.getAxisRight();
        rightAxis.setEnabled(false);//不显示右边y轴
        BarChartMarkView mv = new BarChartMarkView(getActivity(), project_chart.getBarData());
        mv.setChartView(project_chart); // For bounds control
        project_chart.setMarker(mv); // Set the marker to the chart

        // 设置x轴
        XAxis xAxis = project_chart.getXAxis();
        // 在 底部显示
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(mTfLight);
        xAxis.setTextColor(Color.BLACK);
        // Labels are rebuilt from scratch each time; with no matching entry the list stays empty
        // and the axis keeps its earlier formatter.
        dtDataStrList.clear();
        if (dtDataList.size() > 0) {
            // One label per x category, so every bar index gets its own label.
            xAxis.setLabelCount(dtDataList.get(0).getCirculationArrayX().size());
            for (int i = 0; i < dtDataList.get(0).getCirculationArrayX().size(); i++) {
                String strResult = dtDataList.get(0).getCirculationArrayX().get(i);
                // Labels longer than five characters are cut to their first six plus "..", so
                // "ABCDEFGH" is shown as "ABCDEF..".
                if (strResult.length() > 5) {
                    String str = dtDataList.get(0).getCirculationArrayX().get(i);
                    String s = str.substring(0, 6);
                    strResult = s + "..";
                    dtDataStrList.add(strResult);
                } else {
                    dtDataStrList.add(strResult);
                }
            }
            //添加字符串数组
            xAxis.setValueFormatter(new IndexAxisValueFormatter(dtDataStrList));
        }

        Legend l = project_chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setFormSize(8f);
        l.setFormToTextSpace(4f);
        l.setXEntrySpace(6f);
    }

    /**
     * Builds two bar datasets from the first project entry, using the category index as each bar's
     * x value. The first loop runs over the x-label count, so the in-circulation array must hold
     * at least that many values; the second loop runs over the completed array's own size.
     */
    private void generateProjectChart() {
        BarData set = null;
        List<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        List<BarEntry> values = new ArrayList<BarEntry>();
        if (dtDataList.size() > 0) {
            for (int i = 0; i < dtDataList.get(0).getCirculationArrayX().size(); i++) {
                float val = dtDataList.get(0).getInCirculationArray().get(i);
                values.add(new BarEntry(i, val));
            }
        }
        BarDataSet set1 = new BarDataSet(values, "");
        //设置 数据 的颜色
        set1.setValueTextColor(Color.WHITE);
        set1.setValueTextSize(11f);
        set1.setColor(Color.parseColor("#0f8ef2"));
        set1.setLabel("流转中");
        dataSets.add(set1);

        List<BarEntry> values1 = new ArrayList<BarEntry>();
        if (dtDataList.size() > 0) {
            for (int i = 0; i < dtDataList.get(0).getCirculationCompletedArray().size(); i++) {
                float val = dtDataList.get(0).getCirculationCompletedArray().get(i);
                values1.add(new BarEntry(i, val));
            }
        }
        // The variable is reused for the second dataset; the first was already added to dataSets,
        // so it is kept.
        set1 = new BarDataSet(values1, "");
        set1.setDrawValues(true);
        //设置 数据 的颜色
        set1.setValueTextColor(Color.WHITE);
        set1.setValueTextSize(11f);
        set1.setColor(Color.parseColor("#FFFCBA00"));
        set1.setLabel("流转完成");
        dataSets.add(set1);
        // Bar width is in x units, so 0.4 leaves space between adjacent categories spaced one unit
        // apart.
        set = new BarData(dataSets);
        set.setBarWidth(0.4f);
        //将 数据 放入
        project_chart.setData(set);
        //防止柱状图贴边
        project_chart.setFitBars(true);
        project_chart.invalidate();
    }

    /**
     * Same flow as the project chart, but category labels are used as they arrive, with no
     * shortening, light typeface or extra bottom offset.
     */
    private void initCategoryChart() {
        generateCategoryChart();
        category_chart.setOnChartValueSelectedListener(this);
        category_chart.getDescription().setEnabled(false);
        category_chart.setPinchZoom(false);
        category_chart.setDrawGridBackground(false);
        category_chart.setDrawBarShadow(false);
        category_chart.setDrawValueAboveBar(false);
        category_chart.setHighlightFullBarEnabled(false);
        // 禁止双击缩放
        category_chart.setDoubleTapToZoomEnabled(false);
        category_chart.animateY(700);
        BarChartMarkView mv = new BarChartMarkView(getActivity(), category_chart.getBarData());
        mv.setChartView(category_chart); // For bounds control
        category_chart.setMarker(mv); // Set the marker to the chart

        YAxis leftAxis = category_chart.getAxisLeft();
        leftAxis.setAxisMinimum(0f);
        YAxis rightAxis = category_chart.getAxisRight();
        rightAxis.setEnabled(false);//不显示右边y轴

        XAxis xAxis = category_chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(Color.BLACK);
        if (zllbDataList.size() > 0) {
            // Label count and formatter follow the first category entry's x labels; with no entry
            // the previous formatter stays in place.
            xAxis.setLabelCount(zllbDataList.get(0).getCirculationArrayX().size());
            //添加字符串数组
            xAxis.setValueFormatter(new IndexAxisValueFormatter(zllbDataList.get(0).getCirculationArrayX()));
        }
        Legend l = category_chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setFormSize(8f);
        l.setFormToTextSpace(4f);
        l.setXEntrySpace(6f);
    }

    /**
     * Mirrors generateProjectChart using the first category entry, with the same array length rule
     * for the in-circulation values.
     */
    private void generateCategoryChart() {
        BarData set = null;
        List<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        List<BarEntry> values = new ArrayList<BarEntry>();
        if (zllbDataList.size() > 0) {
            for (int i = 0; i < zllbDataList.get(0).getCirculationArrayX().size(); i++) {
                float val = zllbDataList.get(0).getInCirculationArray().get(i);
                values.add(new BarEntry(i, val));
            }
        }
        BarDataSet set1 = new BarDataSet(values, "");
        //设置 数据 的颜色
        set1.setValueTextColor(Color.WHITE);
        set1.setValueTextSize(11f);
        set1.setColor(Color.parseColor("#0f8ef2"));
        set1.setLabel("流转中");
        dataSets.add(set1);

        List<BarEntry> values1 = new ArrayList<BarEntry>();
        if (zllbDataList.size() > 0) {
            for (int i = 0; i < zllbDataList.get(0).getCirculationCompletedArray().size(); i++) {
                float val = zllbDataList.get(0).getCirculationCompletedArray().get(i);
                values1.add(new BarEntry(i, val));
            }
        }
        set1 = new BarDataSet(values1, "");
        set1.setDrawValues(true);
        //设置 数据 的颜色
        set1.setValueTextColor(Color.WHITE);
        set1.setValueTextSize(11f);
        set1.setColor(Color.parseColor("#FFFCBA00"));
        set1.setLabel("流转完成");
        dataSets.add(set1);
        set = new BarData(dataSets);
        set.setBarWidth(0.4f);
        //将 数据 放入
        category_chart.setData(set);
        //防止柱状图贴边
        category_chart.setFitBars(true);
        category_chart.invalidate();
    }

    /**
     * Builds the in-progress and completed lines in one loop over the x-label count, so both value
     * arrays must have at least that many elements. Each value goes through toString and
     * Float.parseFloat, which throws on text that is not a number.
     */
    private LineData generateProgressData() {

        ArrayList<Entry> values1 = new ArrayList<Entry>();
        ArrayList<Entry> values2 = new ArrayList<Entry>();
        if (zljdDataList.size() > 0) {
            for (int i = 0; i < zljdDataList.get(0).getCirculationArrayX().size(); i++) {
                float val = Float.parseFloat(zljdDataList.get(0).getInCirculationArray().get(i).toString());
                values1.add(new Entry(i, val));

                float val1 = Float.parseFloat(zljdDataList.get(0).getCirculationCompletedArray().get(i).toString());
                values2.add(new Entry(i, val1));
            }
        }
        // create the datasets
        LineDataSet set1 = new LineDataSet(values1, "流转中");
        set1.setLineWidth(2.0f);
        set1.setCircleRadius(4.0f);
        set1.setDrawValues(true);
        // getResources needs an attached fragment; the listener only calls praseData after
        // checking isAdded.
        set1.setCircleColor(getResources().getColor(R.color.common_blue));
        // A transparent highlight colour hides the crosshair lines when a point is tapped.
        set1.setHighLightColor(Color.TRANSPARENT);
        set1.setColor(getResources().getColor(R.color.common_blue));

        LineDataSet set2 = new LineDataSet(values2, "流转完成");
        set2.setLineWidth(2.0f);
        set2.setDrawValues(true);
        set2.setCircleRadius(4.0f);
        set2.setCircleColor(getResources().getColor(R.color.light_orange));
        set2.setHighLightColor(Color.TRANSPARENT);
        set2.setColor(getResources().getColor(R.color.light_orange));
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1); // add the datasets
        dataSets.add(set2);
        // create a data object with the datasets
        LineData data = new LineData(dataSets);
        return data;
    }

    /**
     * Takes its data from generateProgressData, styles the axes, marker and legend, then sets the
     * data last.
     */
    private void initProgressLineChart() {
        LineData data = generateProgressData();
        mProgressLineChart.getDescription().setEnabled(false);
        mProgressLineChart.setDrawGridBackground(false);
        mProgressLineChart.setExtraBottomOffset(10);
        mProgressLineChart.animateX(700);

        XAxis xAxis = mProgressLineChart.getXAxis();
        // Labels are tilted so long period names fit under narrow points.
        xAxis.setLabelRotationAngle(-60f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(mTfLight);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setTextColor(Color.BLACK);
        if (zljdDataList.size() > 0) {
            xAxis.setLabelCount(zljdDataList.get(0).getCirculationArrayX().size());
            //添加字符串数组
            xAxis.setValueFormatter(new IndexAxisValueFormatter(zljdDataList.get(0).getCirculationArrayX()));
            // The axis ends at the label count, one slot past the last index: 12 labels give
            // points 0 to 11 and a maximum of 12.
            xAxis.setAxisMaxValue(zljdDataList.get(0).getCirculationArrayX().size());
        }
        MyMarkerView mv1 = new MyMarkerView(getActivity(), R.layout.custom_marker_view);
        mv1.setChartView(mProgressLineChart); // For bounds control
        mProgressLineChart.setMarker(mv1); // Set the marker to the chart
        YAxis leftAxis = mProgressLineChart.getAxisLeft();
        leftAxis.setTypeface(mTfLight);
        // Asks for about five left-axis labels without forcing the exact count.
        leftAxis.setLabelCount(5, false);
        leftAxis.setTextColor(Color.BLACK);
        YAxis rightAxis = mProgressLineChart.getAxisRight();
        rightAxis.setEnabled(false);
        Legend l = mProgressLineChart.getLegend();
        l.setEnabled(true);
        l.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        // set data
        mProgressLineChart.setData(data);
        mProgressLineChart.animateX(750);
    }

    /**
     * Registered only on the two bar charts, so every entry passed here is a BarEntry and the cast
     * holds. The entries built here have a single y value, so the getY branch is the one used;
     * either way the value is only logged.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {
        BarEntry entry = (BarEntry) e;

        if (entry.getYVals() != null)
            Log.i("VAL SELECTED", "Value: " + entry.getYVals()[h.getStackIndex()]);
        else
            Log.i("VAL SELECTED", "Value: " + entry.getY());

    }

    @Override
    public void onNothingSelected() {
    }

    /**
     * Returns the same two colours used for the in-circulation and completed bar sets.
     */
    private int[] getColors() {

        int[] colors = new int[2];
        colors[0] = ColorTemplate.rgb("#0f8ef2");
        colors[1] = ColorTemplate.rgb("#FFFCBA00");

        return colors;
    }

    /**
     * Shared callback for every request from getData; code and msg are inherited fields read after
     * super.onSuccess.
     */
    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String flag) {
            super.onSuccess(result, flag);
            // The refresh indicator stops on every success, including responses with another flag
            // or a non-zero code.
            pull_refresh_scroll_view.onRefreshComplete();
            // The flag is the last argument passed in getData(). Responses to other requests are
            // ignored, and so is a reply arriving once the fragment is detached, since the charts
            // read its resources.
            if ("getTjData".equals(flag) && isAdded()) {
                // Code 0 means the body can be parsed; any other code only shows the server
                // message.
                if (code == 0) {
                    ZlBean zlBean = JsonTools.fromJson(result, ZlBean.class);
                    // Both lists are replaced by the response's lists before praseData iterates
                    // them.
                    dataList = zlBean.getData().getDataList();
                    mMonmerList = zlBean.getData().getMonmerArray();
                    praseData();
                } else {
                    ToastUtil.showToast(getActivity(), msg);
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            // A failed request also stops the refresh indicator, so a pull never leaves it
            // spinning.
            pull_refresh_scroll_view.onRefreshComplete();
            super.onFailed(error);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_fire_level: //选择单体
                // The popup gets the level list and selection built in praseData; before any
                // successful response the list is empty and mSelectLevel is null.
                PopView.showSelectProjectPop(getActivity(), mLevelView, mLevelList, mSelectLevel, 1);
                break;
            case R.id.start_time: //选择开始时间
                // The picker writes into the text field; mStartTime changes only when the
                // DATE_CHANGED observer later reads the field.
                new DatePickDialogUtil(getActivity(), "").dateTimePicKDialog(start_time);
                break;
            case R.id.end_time: //选择结束时间
                new DatePickDialogUtil(getActivity(), "").dateTimePicKDialog(end_time);
                break;
            case R.id.week_tv: //按周统计
                week_tv.setSelected(true);
                month_tv.setSelected(false);
                week_tv.setTextColor(getResources().getColor(R.color.white));
                month_tv.setTextColor(getResources().getColor(R.color.common_blue));
                // Switches the query to the weekly period value and reloads with the current level
                // and dates.
                mProgressType = "2";
                getData();
                break;
            case R.id.month_tv: //按月统计
                month_tv.setSelected(true);
                week_tv.setSelected(false);
                week_tv.setTextColor(getResources().getColor(R.color.common_blue));
                month_tv.setTextColor(getResources().getColor(R.color.white));
                // Switches the query to the monthly period value and reloads.
                mProgressType = "4";
                getData();
                break;
            case R.id.cz_btn: //重置
                // Reset clears both fields and the cached dates right away, without waiting for an
                // observer, then reloads; the level and period are kept.
                start_time.setText("");
                end_time.setText("");
                mStartTime = "";
                mEndTime = "";
                getData();
                break;
        }
    }
}
