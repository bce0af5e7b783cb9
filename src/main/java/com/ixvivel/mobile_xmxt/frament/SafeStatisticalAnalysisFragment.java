/*
 * Draws a two-line chart of in-circulation and completed counts from one server query, and fills a
 * level picker from the same reply. The query parameters live in fields: a level value, a start
 * date, an end date and a week or month period. Date picks, level picks, the reset button, the
 * period tabs and pull-down refresh each update a field and call getData again. Each successful
 * reply replaces the stored lists, filters out the progress series, redraws the chart and rebuilds
 * the level choices. Date and level changes arrive through app-wide observers that initView
 * registers and onDestroyView removes.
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
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.ixvivel.cloudaqjc.util.TimeUtil;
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
import com.ixvivel.mobile_xmxt.view.mpchartview.MyMarkerView;
import com.ixvivel.xmxtcommonlib.view.PopView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the chart selection callback and the click listener itself, so the one onClick switch
 * routes every tappable view by its id.
 */
public class SafeStatisticalAnalysisFragment extends BaseFragment implements OnChartValueSelectedListener, View.OnClickListener {
    private BarChart chart;
    private LineChart mProgressLineChart;
    private View mLevelView;
    private TextView tv_level_name;
    private TextView week_tv, month_tv;
    private PullToRefreshScrollView pull_refresh_scroll_view;//下拉刷新
    private EditText start_time;
    private EditText end_time;
    private TextView cz_btn;
    /**
     * Loaded in onCreateView before initView and applied to both chart axes, so it has to exist
     * before initProgressLineChart runs.
     */
    protected Typeface mTfLight;
    private String mStartTime = "";
    private String mEndTime = "";
    private String mProgressType = "2";//	type值：2周，4月
    /**
     * Level value sent as the first query parameter; it is empty until a level is chosen, so the
     * first load goes out without one.
     */
    private String mSingleId = "";
    /**
     * Passed to the popup as the current choice; the level observer reassigns it, and praseData
     * reassigns it again after each load.
     */
    private LevelBean mSelectLevel;

    /**
     * Every statistic group from the last successful reply; each reply replaces it whole rather
     * than merging.
     */
    private List<ZlBean.DataBean.DataListBean> dataList = new ArrayList<>();
    /**
     * Groups from dataList whose statistical name matches the fixed progress name; only its first
     * element feeds both the chart values and the X-axis labels.
     */
    private List<ZlBean.DataBean.DataListBean> zljdDataList = new ArrayList<>();
    /**
     * Raw level entries from the reply, which praseData turns into mLevelList.
     */
    private List<ZlBean.DataBean.MonmerArrayBean> mMonmerList = new ArrayList<>();
    /**
     * Choices for the level popup; cleared and rebuilt on each successful load, so it stays empty
     * until the first reply.
     */
    private List<LevelBean> mLevelList = new ArrayList<>();
    /**
     * Kept so onDestroyView can unregister the same instances that initView registered.
     */
    private ObserverListener mTimeObserver, mLevelObserver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_safe_statistical_analysis, container, false);
        // createFromAsset throws if the font file is not in the app assets.
        mTfLight = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Light.ttf");
        initView(view);
        // The first request goes out before any user input, with empty dates, an empty level value
        // and the week period.
        getData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each onCreateView registers new observers, so removing them here keeps one registration
        // per view and stops events from reaching views that are gone.
        AppObserverUtils.unregisterObserver(DatePickDialogUtil.DATE_CHANGED, mTimeObserver);
        AppObserverUtils.unregisterObserver(10024, mLevelObserver);
    }


    private void initView(View view) {
        chart = (BarChart) view.findViewById(R.id.item_chart);
        mProgressLineChart = (LineChart) view.findViewById(R.id.progress_line_chart);
        mLevelView = view.findViewById(R.id.ll_fire_level);
        mLevelView.setOnClickListener(this);
        tv_level_name = (TextView) view.findViewById(R.id.tv_level_name);
        week_tv = (TextView) view.findViewById(R.id.week_tv);
        month_tv = (TextView) view.findViewById(R.id.month_tv);
        // Week starts selected, matching the default value of mProgressType.
        week_tv.setSelected(true);
        week_tv.setOnClickListener(this);
        month_tv.setOnClickListener(this);

        pull_refresh_scroll_view = (PullToRefreshScrollView) view.findViewById(R.id.pull_refresh_scroll_view);
        // Only pull-down is enabled, which is why the pull-up callback below does nothing.
        pull_refresh_scroll_view.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        pull_refresh_scroll_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The spinner is stopped by getData when offline, or by the listener when a reply
                // or a failure arrives.
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });

        start_time = (EditText) view.findViewById(R.id.start_time);
        end_time = (EditText) view.findViewById(R.id.end_time);

        start_time.setOnClickListener(this);
        end_time.setOnClickListener(this);
        // The fields show today's date, but mStartTime and mEndTime stay empty until event DATE_CHANGED
        // copies the text across.
        start_time.setText(TimeUtil.getNewStringDate());
        end_time.setText(TimeUtil.getNewStringDate());
        cz_btn = (TextView) view.findViewById(R.id.cz_btn);
        cz_btn.setOnClickListener(this);

        // When DATE_CHANGED fires, the text of both fields is copied, so a single pick sends both
        // dates, including a field that still shows today's default.
        AppObserverUtils.registerObserver(DatePickDialogUtil.DATE_CHANGED, mTimeObserver = new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object args) {
                mStartTime = start_time.getText().toString();
                mEndTime = end_time.getText().toString();
                getData();
            }
        });
        // The chosen level arrives as args and is cast to LevelBean without a check, so any sender
        // of event 10024 must pass one.
        AppObserverUtils.registerObserver(10024, mLevelObserver = new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object args) {
                mSelectLevel = (LevelBean) args;
                tv_level_name.setText(mSelectLevel.getLevelName());
                mSingleId = mSelectLevel.getLevelValue();
                getData();
            }
        });
    }

    /**
     * Sends one request with the current fields in a fixed order: level value, a constant 2, start
     * date, end date and period type. The request is tagged getTjData so the listener can
     * recognise the reply. Calls are not deduplicated, so overlapping replies are each applied as
     * they arrive. With no network the spinner is just stopped and no message is shown.
     */
    public void getData() {
        if (!PhoneUtil.checkNetInfo(getActivity())) {
            pull_refresh_scroll_view.onRefreshComplete();
            return;
        }
        MobileEduService.getInstance(getActivity()).getTjData(mSingleId, "2", mStartTime, mEndTime, mProgressType, "getTjData", listener);
    }

    /**
     * Shared callback for every getTjData request; both outcomes end the pull-to-refresh spinner
     * first.
     */
    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String method) {
            super.onSuccess(result, method);

            pull_refresh_scroll_view.onRefreshComplete();
            System.out.println("abc====getTjData===result = " + result);
            // A reply arriving once the fragment is detached is ignored, since the chart reads its
            // resources.
            if ("getTjData".equals(method) && isAdded()) {
                // code and msg are inherited fields, read only after super.onSuccess has run. A
                // non-zero code leaves the old chart and lists in place and shows msg.
                if (code == 0) {
                    // Assumes the reply parses and carries a data object; the parsed lists replace
                    // the stored ones before praseData reads them.
                    ZlBean zlBean = JsonTools.fromJson(result, ZlBean.class);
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
            super.onFailed(error);
            // A failed request keeps whatever chart and lists the previous reply produced.
            pull_refresh_scroll_view.onRefreshComplete();
        }
    };

    /**
     * Order matters here: zljdDataList is filtered before the chart is drawn, and the level list
     * is then rebuilt from the same reply.
     */
    private void praseData() {
        zljdDataList.clear();
        for (int i = 0; i < dataList.size(); i++) {
            // Matches the name exactly; several matching groups are all kept, but only the first
            // is charted.
            if (dataList.get(i).getStatisticalName().equals("资料进度统计")) {
                zljdDataList.add(dataList.get(i));
            }
        }
        initProgressLineChart();

        mLevelList.clear();
        for (int i = 0; i < mMonmerList.size(); i++) {
            // Each entry maps its id to the level value and its name to the level name, the same
            // pair the level observer reads back.
            LevelBean levelBean = new LevelBean();
            levelBean.setLevelValue(mMonmerList.get(i).getMonmerId());
            levelBean.setLevelName(mMonmerList.get(i).getMonmerName());
            mLevelList.add(levelBean);
        }

        // This runs on every successful load and keeps the level whose value matches the current
        // query, or falls back to the first level. The label text is not updated here. An
        // empty list gives a blank LevelBean, so the popup never receives null.
        if (mLevelList != null && mLevelList.size() > 0)
            mSelectLevel = mLevelList.get(0);
        else
            mSelectLevel = new LevelBean();
        for (LevelBean level : mLevelList) {
            if (mSingleId.equals(level.getLevelValue()))
                mSelectLevel = level;
        }
    }

    /**
     * Builds two line series over the first progress group, one entry per X label, with x equal to
     * the label's index. The two value arrays must have at least as many elements as the X array,
     * and each element's string form must parse as a float. For three X labels and values 5, 7, 9,
     * the first series gets (0,5), (1,7), (2,9). With no progress group, both series are empty but
     * are still added.
     */
    private LineData generateProgressData() {

        ArrayList<Entry> values1 = new ArrayList<Entry>();
        ArrayList<Entry> values2 = new ArrayList<Entry>();

        if (zljdDataList.size() > 0) {
            for (int i = 0; i < zljdDataList.get(0).getCirculationArrayX().size(); i++) {
                Float value1 = Float.parseFloat(zljdDataList.get(0).getInCirculationArray().get(i).toString());
                values1.add(new Entry(i, value1));

                Float value2 = Float.parseFloat(zljdDataList.get(0).getCirculationCompletedArray().get(i).toString());
                values2.add(new Entry(i, value2));
            }
        }

        LineDataSet set1;
        // create a dataset and give it a type
        set1 = new LineDataSet(values1, "流转中");
        set1.setLineWidth(2.5f);
        set1.setCircleRadius(4.5f);
        set1.setCircleColor(getResources().getColor(R.color.common_blue));
        // A transparent highlight hides the highlight lines, so a tap shows only the marker view.
        set1.setHighLightColor(Color.TRANSPARENT);
        set1.setColor(getResources().getColor(R.color.common_blue));
        set1.setDrawValues(false);

        LineDataSet set2;
        // create a dataset and give it a type
        set2 = new LineDataSet(values2, "流转完成");
        set2.setLineWidth(2.5f);
        set2.setCircleRadius(4.5f);
        set2.setCircleColor(getResources().getColor(R.color.light_orange));
        set2.setHighLightColor(Color.TRANSPARENT);
        set2.setColor(getResources().getColor(R.color.light_orange));
        set2.setDrawValues(false);

        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        // This order sets the legend order and the dataset indexes: the in-circulation set is 0
        // and the completed set is 1.
        dataSets.add(set1); // add the datasets
        dataSets.add(set2); // add the datasets

        // create a data object with the datasets
        LineData data = new LineData(dataSets);

        return data;
    }

    /**
     * Rebuilds the data and applies every chart setting again on each successful load.
     */
    private void initProgressLineChart() {
        LineData data = generateProgressData();

        mProgressLineChart.getDescription().setEnabled(false);

        mProgressLineChart.setDrawGridBackground(false);

        XAxis xl = mProgressLineChart.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setTypeface(mTfLight);
        xl.setDrawGridLines(false);
        xl.setDrawAxisLine(true);
        xl.setTextColor(Color.BLACK);
        // Maps each x position back to a label of the first progress group, reading zljdDataList
        // at draw time so the labels follow the latest reply.
        xl.setValueFormatter(new ValueFormatter() {

            private SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm");

            @Override
            public String getFormattedValue(float value, AxisBase axis) {

                // The x value is the point's index into the X-axis values of the charted entry.
                int index = (int) value;
                // Out-of-range or empty cases give a blank label instead of an exception. For
                // example, value 2.7 truncates to index 2, while with three labels index 3 gives a
                // blank.
                if (zljdDataList.isEmpty() || index < 0 || index >= zljdDataList.get(0).getCirculationArrayX().size())
                    return "";
                return zljdDataList.get(0).getCirculationArrayX().get(index).toString();
            }
        });

        MyMarkerView mv = new MyMarkerView(getActivity(), R.layout.custom_marker_view);
        mv.setChartView(mProgressLineChart); // For bounds control
        mProgressLineChart.setMarker(mv); // Set the marker to the chart

        YAxis leftAxis = mProgressLineChart.getAxisLeft();
        leftAxis.setTypeface(mTfLight);
        // Asks for five labels without forcing the count, so the axis may pick a nearby count with
        // rounder steps.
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
        // Animates along x over 750 ms, which also redraws the chart with the new data.
        mProgressLineChart.animateX(750);
    }

    /**
     * Logs the picked value: for a stacked entry, the part at the highlight's stack index,
     * otherwise its y value. The entry is cast to BarEntry, so the callback expects bar chart
     * entries.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {

        BarEntry entry = (BarEntry) e;

        if (entry.getYVals() != null)
            Log.i("VAL SELECTED",
                    "Value: " + entry.getYVals()[h.getStackIndex()]);
        else
            Log.i("VAL SELECTED", "Value: " + entry.getY());
    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Returns a new two-color array, parsed from two hex strings, on each call.
     */
    private int[] getColors() {

        int[] colors = new int[2];

        colors[0] = ColorTemplate.rgb("#0f8ef2");
        colors[1] = ColorTemplate.rgb("#FFFCBA00");

        return colors;
    }

    /**
     * Dispatches by view id; every branch except the two date pickers and the level popup ends in
     * a new request.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_time:
                // The dialog edits the field, and the request then comes from the DATE_CHANGED
                // observer rather than from here.
                DatePickDialogUtil dpd = new DatePickDialogUtil(getActivity(), "");
                dpd.dateTimePicKDialog(start_time);
                break;
            case R.id.end_time:
                DatePickDialogUtil dpd2 = new DatePickDialogUtil(getActivity(), "");
                dpd2.dateTimePicKDialog(end_time);
                break;
            case R.id.cz_btn:
                // Reset empties both the fields and the query dates, so the next request carries
                // no date range; the level and the period stay as they were.
                start_time.setText("");
                end_time.setText("");
                mStartTime = "";
                mEndTime = "";
                getData();
                break;
            case R.id.ll_fire_level:
                // Passes the current list and choice, and the list can be empty before the first
                // reply. The observer for event 10024 is what applies a pick in this fragment.
                PopView.showSelectProjectPop(getActivity(), mLevelView, mLevelList, mSelectLevel, 2);
                break;
            // The two tabs act as a pair: selection state and text colors swap, then the period
            // type changes and the data reloads.
            case R.id.week_tv:
                week_tv.setSelected(true);
                month_tv.setSelected(false);
                week_tv.setTextColor(getResources().getColor(R.color.white));
                month_tv.setTextColor(getResources().getColor(R.color.common_blue));
                mProgressType = "2";
                getData();
                break;
            case R.id.month_tv:
                month_tv.setSelected(true);
                week_tv.setSelected(false);
                week_tv.setTextColor(getResources().getColor(R.color.common_blue));
                month_tv.setTextColor(getResources().getColor(R.color.white));
                mProgressType = "4";
                getData();
                break;
        }

    }
}
